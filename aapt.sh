#!/bin/sh
# Run by the build (pom.xml) in generate-sources: unpacks the support library's AARs that Maven
# copied to target/aars, puts their classes in target/classes, links the app's resources with
# theirs against the framework's, writes R for the app and each library, and tells Robolectric
# where the manifest and the linked resources are.
# Usage: aapt.sh <build directory> <framework-res.apk>
set -e
root=$(cd "$(dirname "$0")" && pwd)
cd "$1"
rm -rf aar generated-sources/r
mkdir -p aar generated-sources/r classes test-classes/com/android/tools
res=''
packages=''
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" $res \
  -I "$2" -J generated-sources/r -F resources.ap_ --extra-packages "${packages#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$root/src/main/AndroidManifest.xml" "$PWD/resources.ap_" com.selsator.wtsstatusdownloader \
  > test-classes/com/android/tools/test_config.properties

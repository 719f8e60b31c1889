#!/usr/bin/env bash
# Run by Maven in target/: unpacks each AAR, puts its classes on the class path, and makes R and
# the resource apk (app.apk, which Robolectric reads) from the app's and the AARs' resources.
set -e
res="" pkgs=""
for aar in aar/*.aar; do
  dir=aar-x/$(basename "$aar" .aar)
  mkdir -p "$dir" classes
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d classes -x 'META-INF/*'
  done
  if [ -d "$dir/res" ]; then
    res="$res -S $dir/res"
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
mkdir -p r-src
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -A ../src/main/assets \
  -S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk -J r-src -F app.apk \
  --extra-packages "${pkgs#:}"
mkdir -p test-classes/com/android/tools
echo "android_resource_apk=$PWD/app.apk" > test-classes/com/android/tools/test_config.properties

#!/bin/bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied to $2/aars (the build directory), puts their classes
# on the class paths and runs aapt over the app's and the AARs' resources: it writes R.java for every
# package and app.ap_ there, from which Robolectric loads the resources and the manifest.
set -e
FRAMEWORK_RES="$1"
T="$2"
cd "$(dirname "$0")"
rm -rf $T/aar-unpacked $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES_ARGS=()
PACKAGES=tallario.caldroid
for scope in compile test; do
  [ -d $T/aars/$scope ] || continue
  if [ $scope = test ]; then DEST=$T/test-classes; else DEST=$T/classes; fi
  for aar in $T/aars/$scope/*.aar; do
    dir=$T/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -qo "$jar" -d $DEST
      fi
    done
    if [ $scope = compile ]; then
      [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      PACKAGES="$PACKAGES:$pkg"
    fi
  done
  rm -rf $DEST/META-INF
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$PACKAGES"
echo "android_resource_apk=$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties

#!/bin/bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied to $2/aars (the build directory), puts their classes
# on the class paths and runs aapt over the app's and the AARs' resources: it writes R.java for every
# package and app.ap_ there, from which Robolectric loads the resources and the manifest.
set -e
FRAMEWORK_RES="$1"
BUILD_DIR="$2"
cd "$(dirname "$0")"
rm -rf $BUILD_DIR/aar-unpacked $BUILD_DIR/generated-sources/r
mkdir -p $BUILD_DIR/aar-unpacked $BUILD_DIR/generated-sources/r $BUILD_DIR/classes $BUILD_DIR/test-classes/com/android/tools
RES_ARGS=()
PACKAGES=tallario.caldroid
for scope in compile test; do
  [ -d $BUILD_DIR/aars/$scope ] || continue
  if [ $scope = test ]; then DEST=$BUILD_DIR/test-classes; else DEST=$BUILD_DIR/classes; fi
  for aar in $BUILD_DIR/aars/$scope/*.aar; do
    dir=$BUILD_DIR/aar-unpacked/$(basename "$aar" .aar)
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
  -I "$FRAMEWORK_RES" -J $BUILD_DIR/generated-sources/r -F $BUILD_DIR/app.ap_ --extra-packages "$PACKAGES"
echo "android_resource_apk=$BUILD_DIR/app.ap_" > $BUILD_DIR/test-classes/com/android/tools/test_config.properties

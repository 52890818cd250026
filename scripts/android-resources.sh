#!/usr/bin/env bash
# Runs at generate-sources: unpacks the AARs that maven-dependency-plugin copied into target/aars
# (their classes into target/classes or target/test-classes) and builds the resource table and the
# libraries' R classes with Debian's aapt. The app's own R.java is the hand-written one.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# The AARs are unpacked again only when pom.xml changed since the last unpack.
[ $T/aars/.unpacked -nt pom.xml ] || for scope in compile test; do
  out=$T/classes
  [ $scope = test ] && out=$T/test-classes
  mkdir -p $out
  for aar in $T/aars/$scope/*/*.aar; do
    dir=$(dirname "$aar")
    unzip -oq "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -oq "$jar" -d $out -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? = 11 ]
    done
  done
done
touch $T/aars/.unpacked

# aapt1 reads neither aapt2's <id name="x"/> nor the API 31 attribute android:lStar.
res=()
for dir in $T/aars/compile/*/; do
  [ -d "$dir/res" ] || continue
  copy=$T/aapt/res/$(basename "$dir")
  rm -rf "$copy" && mkdir -p $T/aapt/res && cp -r "$dir/res" "$copy"
  find "$copy" -path '*/values*/*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' \
    -e '/<attr name="android:lStar"\/>/d' {} +
  res+=(-S "$copy")
done
mkdir -p $T/generated-sources/aapt $T/aapt
aapt package -f -m --auto-add-overlay --min-sdk-version 24 --target-sdk-version 34 \
  --extra-packages androidx.activity:androidx.appcompat.resources:androidx.autofill:coil.base:androidx.core:androidx.customview.poolingcontainer:androidx.compose.foundation:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.compose.material3:androidx.savedstate:androidx.startup:androidx.compose.ui:androidx.compose.ui.graphics:androidx.vectordrawable:androidx.vectordrawable.animated:androidx.navigation.common:androidx.navigation \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/aapt -F $T/aapt/resources.ap_
rm -f $T/generated-sources/aapt/app/solmedor/mobile/R.java

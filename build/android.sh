#!/usr/bin/env bash
# Run by Maven (pom.xml) in generate-sources, after copy-dependencies has left the Android
# libraries' AARs in target/aar. Maven puts no AAR on a class path, so this unpacks their
# classes.jar (the test libraries' into target/test-classes, the others' into target/classes),
# makes R and the resource APK with Debian's aapt from src/main/res and the libraries' res, and
# tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/aar-res" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=() packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  case $name in androidx.test.*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  unzip -qo "$aar" classes.jar 'res/*' -d "$t/aar-res/$name" 2>/dev/null || true
  unzip -qo "$t/aar-res/$name/classes.jar" -d "$out"
  if [ "$out" = "$t/classes" ]; then
    [ -d "$t/aar-res/$name/res" ] && res+=(-S "$t/aar-res/$name/res")
    packages+=("$(unzip -p "$aar" AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p')")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.daltavik.bookingtool
END

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar/main and target/aar/test: their classes go to
# target/classes or target/test-classes; aapt turns src/main/res and the AARs' resources into
# R.java for the app and every library package, and into the resource package that Robolectric
# reads through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
res_args=()
packages=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for kind in main test; do
  out=$target/classes
  [ "$kind" = test ] && out=$target/test-classes
  for f in "$target/aar/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -qqo "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]   # 11: an empty jar
    done
    if [ "$kind" = main ]; then
      [ -d "$d/res" ] && res_args+=(-S "$d/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=hk.taldazo.zheducation
PROPS

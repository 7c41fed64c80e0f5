#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs Debian's aapt: R.java for the app and each library,
# the resource APK, and the config that points Robolectric at them. Called by Maven (pom.xml).
set -euo pipefail
cd "$(dirname "$0")/.."
t=$(realpath -m "${1:-target}")
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $t/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  # androidx.test's AARs come with Robolectric; the others belong to the app.
  case $aar in */androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  [ -d "$dir/res" ] && [ "$out" = $t/classes ] && res+=(-S "$dir/res") &&
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I $framework \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=me.adore.matchmaker
EOT

#!/usr/bin/env bash
# Runs at generate-sources: unpacks the aars that Maven copied to target/aars (classes.jar onto the
# class path, res/ to aapt), makes R for the app and its library packages with Debian's aapt, and
# writes the resource apk and test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=target
main_pkg=com.iqiyi.ivrcinema.cb
extra=org.velreren.android.video.pay:com.iqiyi.pay.finance:org.velreren.android.video.ui.account:com.iqiyi.basepay:com.iqiyi.basefinance:org.velreren.resource:org.velreren.res:com.velreren.dfp.core:com.iqiyi.vr
res_args=()
rm -rf $t/aars/x
mkdir -p $t/aars/x $t/classes $t/test-classes $t/generated-sources/r
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aars/x/$name
  unzip -q -o "$aar" -d "$dir"
  out=$t/classes
  case $name in androidx.test.*) out=$t/test-classes ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$out"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    extra=$extra:$pkg
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F $t/resources.ap_ --extra-packages "$extra"
mkdir -p $t/generated-test-resources/com/android/tools
cat > $t/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$t/resources.ap_
android_custom_package=$main_pkg
PROPS

#!/bin/bash
# Unpacks the aar dependencies (classes into target/aar-classes, copied into target/classes for javac
# and the tests; resources beside them) and compiles all resources with aapt into target/resources.ap_
# and the R classes into target/generated-sources/r. Robolectric finds resources.ap_ through
# com/android/tools/test_config.properties.
set -euo pipefail
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/aar-classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
cp -r $t/aar-classes/. $t/classes/
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ixsadex.android.grenoble
EOP

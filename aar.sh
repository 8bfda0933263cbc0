#!/bin/bash
# Unpacks each AAR's classes into the build's classes and hands its res to aapt, then makes R and the resources apk.
# $1: the build directory (target by default).
set -e
t=${1:-target}; mkdir -p $t/classes $t/generated-sources/r $t/aarres
S=(); P=()
for a in $t/aars/*.aar; do
  n=$(basename $a .aar); d=$t/aarres/$n
  unzip -q -o $a classes.jar AndroidManifest.xml 'res/*' -d $d 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $t/classes -x 'META-INF/*'
  if [ -d $d/res ]; then
    sed -i 's|<id name=|<item type="id" name=|' $d/res/values/values.xml 2>/dev/null || true
    S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages $(IFS=:; echo "${P[*]}") -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.apk
mkdir -p $t/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$(realpath $t)/resources.apk" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
for a in $t/test-aars/*.aar; do [ -f $t/aars/$(basename $a) ] || { unzip -q -o $a classes.jar -d $t/aarres/test && unzip -q -o $t/aarres/test/classes.jar -d $t/test-classes -x 'META-INF/*'; }; done

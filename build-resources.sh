#!/bin/bash
# Run by Maven (generate-sources) from the project's root: unpacks the aars that
# maven-dependency-plugin copied to target/aar-files, puts their classes into
# target/classes, builds R and the resources apk with Debian's aapt, and points
# Robolectric at them through test_config.properties.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=''
P=''
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename $f .aar)
  mkdir -p $d
  (cd $d && jar xf $OLDPWD/$f)
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then (cd $T/classes && jar xf $OLDPWD/$j); fi
  done
  if [ -d $d/res ]; then S="$S -S $d/res"; fi
  if [ -s $d/R.txt ]; then P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages ${P#:}
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.aldenia.shoppinglist\n' \
  $PWD/$T/resources.ap_ $PWD/src/main/AndroidManifest.xml > $T/test-classes/com/android/tools/test_config.properties

#!/bin/sh
# Run by Maven (generate-sources) after maven-dependency-plugin copied the AARs to
# target/aar/ (compile scope) and target/aar-test/ (test-only scopes).
# 1. Each AAR's classes.jar (+ libs/*.jar) is unzipped into target/classes (target/test-classes).
# 2. aapt builds R.java for this package and for every AAR package (their classes.jar has no R),
#    and the resource apk target/resources.ap_ (manifest + res + all AAR res).
# 3. Robolectric (binary resources) finds that apk via com/android/tools/test_config.properties.
set -e
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=target
unaar() { # $1 = .aar file, $2 = classes dir
  d=${1%.aar}; rm -rf "$d"; unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done; return 0
}
S=""; P=""
for f in $T/aar/*.aar; do
  [ -f "$f" ] || continue
  unaar "$f" $T/classes; d=${f%.aar}
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done
for f in $T/aar-test/*.aar; do [ -f "$f" ] && unaar "$f" $T/test-classes; done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ ${P:+--extra-packages ${P#:}}
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the support-library AARs, puts their
# classes into target/classes, makes R with Debian's aapt and tells Robolectric where the app's
# manifest and resources are.
set -euo pipefail
base=$(pwd)
t=$base/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes/com/android/tools" "$t/test-classes" "$t/generated-sources/r"
res=(); pkgs=()
for f in "$t"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$t/aar/$n
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  # the test libraries' AARs (androidx.test) go to the test class path only
  out=$t/classes; case $n in androidx.test.*) out=$t/test-classes; esac
  # exit 11: a jar that holds nothing but META-INF
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$out" -x "META-INF/*" || [ $? -eq 11 ]; }
  [ "$out" = "$t/classes" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.telmelio.servihogar
P

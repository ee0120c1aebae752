#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (compile scope onto target/classes, test scope
# onto target/test-classes) and compiles the app's res/ with theirs into target/resources.ap_.
set -euo pipefail
t="$1"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res) pkgs=()
for scope in compile test; do
  dest=classes; [ "$scope" = test ] && dest=test-classes
  for aar in "$t"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d="$t/aar/$(basename "$aar" .aar)"
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/$dest" -x 'META-INF/*'
    [ "$scope" = compile ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J "$t/generated-sources/r" \
  --custom-package com.torritor.sy.sdk.core --extra-packages "$extra" -F "$t/resources.ap_"
echo "android_resource_apk=$(cd "$t" && pwd)/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"

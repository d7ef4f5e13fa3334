#!/usr/bin/env bash
# Turns the .aidl files into Java (target/generated-sources/aidl), then links the app's res with the AARs' res (android-libs/target/aar-res): R.java for the app and
# each AAR package, and the resource package Robolectric loads (target/resources.ap_).
set -e
root="$1"; t="$2"; libs="$3"
rm -rf "$t/generated-sources/aidl"
for f in $(cd "$root/src/main/aidl" && find . -name '*.aidl'); do
  aidl --lang=java -I"$root/src/main/aidl" --out="$t/generated-sources/aidl" "$root/src/main/aidl/$f"
done
args=()
for r in "$libs"/aar-res/*/res; do args+=(-S "$r"); done
mkdir -p "$t/generated-sources/r"
res=(); [ -d "$root/src/main/res" ] && res=(-S "$root/src/main/res")
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${args[@]}" "${assets[@]}" \
  --extra-packages "$(sort -u "$libs/aar-packages" | paste -sd:)" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

#!/usr/bin/env bash
# Merges each AAR's classes.jar (and libs/*.jar) into target/classes, and lays its res/ under
# target/aar-res/<name>/res; target/aar-packages lists the packages of those with resources.
set -e
t="$1"
rm -rf "$t/aar-res" "$t/aar-tmp"; mkdir -p "$t/classes" "$t/aar-res"
: > "$t/aar-packages"
for aar in "$t"/aars/*.aar; do
  n=$(basename "$aar" .aar); d="$t/aar-tmp/$n"
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]  # 11: only META-INF in it
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    mkdir -p "$t/aar-res/$n"; cp -r "$d/res" "$t/aar-res/$n/"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$t/aar-packages"
  fi
done
rm -rf "$t/aar-tmp"

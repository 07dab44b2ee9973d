#!/bin/bash
# Runs in the generate-sources phase (maven-antrun-plugin), after maven-dependency-plugin has
# copied the AAR files to target/aar-files (main) and target/test-aar-files (test).
#  1. unpacks each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into
#     target/classes (test AARs into target/test-classes), so javac and surefire see them;
#  2. compiles the app's res/ + assets/ with every AAR's res/ into target/resources.ap_
#     (the resource apk Robolectric reads) and generates R.java for the app and for the
#     package of every AAR that has resources (library classes read their own R at run time).
# usage: android-prepare.sh <basedir> <build directory>
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # <aar-files dir> <unpack dir> <classes dir>
  local files=$1 out=$2 classes=$3 f d
  mkdir -p "$out" "$classes"
  for f in "$files"/*.aar; do
    [ -e "$f" ] || continue
    d="$out/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      # exit 11 = the META-INF exclusion matched nothing
      unzip -qq -o "$j" -x 'META-INF/*' -d "$classes" 2>/dev/null || [ $? -eq 11 ]
    done
  done
}
unpack "$target/aar-files" "$target/aar" "$target/classes"
unpack "$target/test-aar-files" "$target/test-aar" "$target/test-classes"

args=(-S "$base/src/main/res")
pkgs=()
for aar in "$target"/aar/*/; do
  aar=${aar%/}
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    args+=(-S "$aar/res")
    pkgs+=("$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$aar/AndroidManifest.xml")")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${assets[@]}" \
  "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

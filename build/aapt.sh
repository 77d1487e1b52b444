#!/bin/bash
# Unpacks the androidx AARs that Maven copied to target/aar: their classes go to target/classes, and
# aapt makes R for this project and every AAR package from their resources and ours.
set -e
cd "$(dirname "$0")/.."
root=$(pwd)
aar=$root/target/aar
mkdir -p "$root/target/classes" "$root/target/generated-sources/r"
pkgs=""
res=(-S "$root/src/main/res")
for a in "$aar"/*.aar; do
    d="${a%.aar}"
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && jar xf "$a")
    if [ -f "$d/classes.jar" ]; then
        (cd "$root/target/classes" && jar xf "$d/classes.jar")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="${pkgs:+$pkgs:}$p"
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
    fi
done
# AARs that only the tests use (Robolectric's androidx.test monitor): classes to target/test-classes.
mkdir -p "$root/target/test-classes"
for a in "$root"/target/aar-test/*.aar; do
    [ -f "$aar/$(basename "$a")" ] && continue
    d="${a%.aar}"
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && jar xf "$a")
    (cd "$root/target/test-classes" && jar xf "$d/classes.jar")
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
    -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -A "$root/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$root/target/generated-sources/r" -F "$root/target/resources.ap_"

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes into the class folders, res/ for aapt)
# and compiles src/main/res with Debian's aapt: the R classes and the resource package Robolectric loads.
set -euo pipefail
base=$1
target=$2
gen=$target/generated-sources/aapt
mkdir -p "$target/classes" "$target/test-classes" "$gen"
res_args=()
packages=com.calrozo.ui:com.calrozo.myutillibrary:com.calrozo.onboardinglibrary:com.calrozo.videorecorder
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    # androidx.test:monitor is needed by Robolectric only.
    case $name in
        *.monitor-*|*espresso-idling*) classes=$target/test-classes ;;
        *) classes=$target/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages=$packages:$package
done
aapt package -f -m --auto-add-overlay \
    -J "$gen" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -F "$target/resources.ap_"
# com.welrinix.djdrumpads.Manifest is kept in the sources.
rm -f "$gen/com/welrinix/djdrumpads/Manifest.java"

#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin copied: their
# classes go into target/classes (test AARs: target/test-aar-classes), their res/ into one call of
# Debian's aapt with the app's res/. That call writes target/resources.ap_ (Robolectric reads it)
# and the libraries' R classes; the app's own R is the committed one, so aapt's copy is dropped.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
gen=$t/generated-sources/aapt
rm -rf $t/aar "$gen"
mkdir -p $t/aar $t/classes $t/test-aar-classes "$gen"

unpack_classes() { # aar-folder target-folder
    local j
    for j in "$1"/classes.jar "$1"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    return 0
}

res=() pkgs=()
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    unpack_classes "$d" $t/classes
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    if [ -d "$d/res" ]; then
        # aapt v1 knows no <id name="x"/> shorthand
        { grep -rlE '<id name="[^"]*" */>' "$d"/res/values* || true; } \
            | xargs -r sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g'
        res+=(-S "$d/res")
    fi
done
for a in $t/test-aars/*.aar; do
    [ -f "$a" ] || continue
    d=$t/aar/test-$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    unpack_classes "$d" $t/test-aar-classes
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I $fw -S src/main/res "${res[@]}" \
    -J "$gen" --custom-package aapt.dropped --extra-packages "$extra" -F $t/resources.ap_
rm -rf "$gen/aapt"

#!/usr/bin/env bash
# Android steps Maven has no plugin for, called from pom.xml.
#   main: unpack each AAR (classes into target/classes), make R and the resources apk with Debian's aapt,
#         and tell Robolectric where they are (test_config.properties).
#   test: unpack the classes of test-only AARs into target/test-classes.
set -euo pipefail
mode=$1 target=$2 package=$3
base=$(cd "$(dirname "$0")/.." && pwd)
unpack() { # aar folder, class folder
    local aar dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar-unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" "$2"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}

if [ "$mode" = test ]; then
    for aar in "$target"/aar/main/*.aar; do rm -f "$target/aar/test/$(basename "$aar")"; done
    unpack "$target/aar/test" "$target/test-classes"
    exit 0
fi

unpack "$target/aar/main" "$target/classes"
res=() packages=()
for dir in "$target"/aar-unpacked/*/; do
    [ -f "$dir/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.core repeats support-compat's resources in other formats: its R gets those of support
    case $pkg in androidx.*) ;; *) if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi ;; esac
    packages+=("$pkg")
done
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$gen" -F "$target/resources.ap_"
# src/main/java keeps its own Manifest.java
rm -f "$gen/${package//.//}/Manifest.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
EOF

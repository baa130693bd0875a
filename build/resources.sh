#!/usr/bin/env bash
# Android resources for the Maven build: unpacks the AARs that Maven copied to target/aars, runs
# Debian's aapt over the app's and the libraries' res folders (R.java and the resource apk), and
# writes the config that tells Robolectric where the apk and the manifest are.
# Usage (from pom.xml, generate-sources): resources.sh <app package>
set -euo pipefail
cd "$(dirname "$0")/.."
app_package="$1"
target="$PWD/target"
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    apt-get install -y -q aapt android-framework-res ||
        { apt-get update -q && apt-get install -y -q aapt android-framework-res; }
fi

mkdir -p "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" \
    "$target/generated-test-resources/robolectric/com/android/tools"

# Each library's classes go into the class folder that javac and surefire both read.
unpack() {
    local aar="$1" into="$2" dir
    dir="$target/aars/unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$into"
    done
    echo "$dir"
}

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aars/main/*.aar; do
    dir=$(unpack "$aar" "$target/classes")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aars/test/*.aar; do
    unpack "$aar" "$target/aar-test-classes" >/dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$app_package
EOF

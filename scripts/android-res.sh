#!/bin/bash
# Puts the classes of every AAR that Maven copied into the class path, and runs Debian's aapt over
# the app's resources and the AARs' resources: R for the app and each library package, and the
# resource package that Robolectric reads through com/android/tools/test_config.properties.
# Usage: bash scripts/android-res.sh <build dir>   (run by Maven in generate-sources)
set -e
build=$1
root=$(pwd)
mkdir -p "$build/aar" "$build/classes" "$build/generated-sources/r" "$build/test-classes/com/android/tools"
resdirs=()
packages=()
for file in "$build"/aar-files/*.aar; do
    dir="$build/aar/$(basename "$file" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$file" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$build/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$build/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${resdirs[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -F "$build/resources.ap_"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=mivorix.karnaweb.mivorix
PROPS

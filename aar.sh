#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the aars that
# copy-dependencies left in target/aar/<scope>, puts their classes into target/classes (compile
# scope) or target/test-classes (test scope), and runs Debian's aapt over the app's resources and
# the libraries' ones: R classes for the app and every library package, and target/resources.ap_,
# which Robolectric loads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=()
packages=""
for scope in compile test; do
    out=$t/classes
    [ "$scope" = test ] && out=$t/test-classes
    mkdir -p "$out"
    for aar in "$t/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aar-x/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        if [ "$scope" = compile ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            packages="$packages${packages:+:}$package"
        fi
    done
done

mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$packages" \
    -J $t/generated-sources/r -F $t/resources.ap_

config=$t/test-classes/com/android/tools
mkdir -p $config
{
    echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
    echo "android_resource_apk=$PWD/$t/resources.ap_"
} > $config/test_config.properties

#!/usr/bin/env bash
# Runs in generate-sources (pom.xml): unpacks the AARs onto the class path, adapts the Android-extensions compiler
# plugin, and has Debian's aapt make R and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
pkgs=(com.jk2.imagenew com.xw.repo)
for aar in $t/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
java -cp "$t/tools/asm.jar:$t/tools/asm-commons.jar" build/Remap.java \
    $t/tools/kotlin-android-extensions.jar $t/tools/kotlin-android-extensions-remapped.jar
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res -S stubs/res "${res[@]}" \
    -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/app.apk
echo "android_resource_apk=$PWD/$t/app.apk" > $t/test-classes/com/android/tools/test_config.properties
echo "$PWD/$t/classes:$(cat $t/deps-classpath.txt)" > $t/classpath.txt

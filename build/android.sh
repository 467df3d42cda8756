# Puts the AARs' classes on the class paths and makes R and the resource APK with Debian's aapt.
# Run by Maven in generate-sources: sh build/android.sh <basedir> <build directory>
set -e
base=$1
target=$2
jar=${JAVA_HOME:+$JAVA_HOME/bin/}jar
framework=/usr/share/android-framework-res/framework-res.apk
res_args=""
packages=""

unpack() { # unpack <aar> <classes folder>
    dir=$target/aar/unpacked/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    (cd "$dir" && "$jar" xf "$1")
    for classes in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$classes" ] && (cd "$2" && "$jar" xf "$classes")
    done
    rm -f "$2/module-info.class" "$2/META-INF/MANIFEST.MF"
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither <id name="x"/> nor attributes newer than its framework.
        for values in "$dir"/res/values*/*.xml; do
            [ -f "$values" ] || continue
            sed -i -e 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g' -e '/android:lStar/d' "$values"
        done
        res_args="$res_args -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    fi
}

for aar in "$target"/aar/main/*.aar; do
    unpack "$aar" "$target/classes"
done
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

mkdir -p "$target/generated-sources/aapt" "$target/android"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res_args \
    -I "$framework" --custom-package com.valmelor.global.gamesdk --extra-packages "$packages" \
    -J "$target/generated-sources/aapt" -F "$target/android/resources.ap_"

#!/bin/bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied (Maven puts no AAR on a class
# path), links the app's and the libraries' resources with aapt into target/resources.ap_ and R
# classes, and points Robolectric at them.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
unpack() { # $1 = folder of AARs, $2 = class output
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$T/aar/$(basename "$aar" .aar)
        if [ ! -f "$d/.done" ]; then
            rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
            # aapt v1 rejects <id name="x"/> and formats on android: attributes; API 29 has no android:lStar.
            find "$d/res" -path '*values*' -name '*.xml' 2>/dev/null | xargs -r sed -i \
                -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
                -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' \
                -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g'
            touch "$d/.done"
        fi
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -q -o "$jar" -d "$2" || true; }
        done
        echo "$d" >> $T/aar/list-$(basename "$1")
    done
}
rm -f $T/aar/list-*
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes
RES=(-S src/main/res)
PKGS=
while read -r d; do
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        PKGS="$PKGS${PKGS:+:}$p"
    fi
done < $T/aar/list-aars
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK "${RES[@]}" \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.evrenex.signandgo.android.rescue
PROPS

#!/usr/bin/env bash
# Resources for the Maven build (run by maven-antrun-plugin in generate-sources):
# compiles src/main/res with Debian's aapt together with the unpacked AARs' resources, generates R for
# the app, pe.com.selnelia and the AAR packages, puts the AARs' classes where javac and surefire see
# them, and writes the test_config.properties through which Robolectric finds the resource package.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "${RES_OUT:-$t/generated-sources}/r" "$t/aar-res"
pkgs=pe.com.selnelia
sargs=()
for a in "$t"/aar/*.aar; do
    n=$(basename "$a" .aar)
    d=$t/aar/$n/
    [ "$a" -nt "$d" ] && rm -rf "$d" && mkdir -p "$d" && (cd "$d" && unzip -qo "$a")
    for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] && [ -z "${RES_OUT:-}" ] && (cd "$t/classes" && unzip -qo "$j")
    done
    case $n in me.dm7.*) continue ;; esac   # their R classes are sources of the app
    if [ -d "$d"res ]; then
        rm -rf "$t/aar-res/$n" && cp -r "$d"res "$t/aar-res/$n"
        # aapt v1 does not read <id name="x"/> in values files
        find "$t/aar-res/$n" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        sargs+=(-S "$t/aar-res/$n")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
done
# the app's assets and the AARs' (libphonenumber's metadata) in one folder
ad=${RES_OUT:-$t}/assets
rm -rf "$ad" && mkdir -p "$ad"
for a in "$base/src/main/assets" "$t"/aar/*/assets; do [ -d "$a" ] && cp -r "$a"/. "$ad"; done
assets=(-A "$ad")
# the app's id is BuildConfig.APPLICATION_ID (com.fenlero.driver.taxireal), also the resource table's package
# (getIdentifier with getPackageName(), as on a phone); R stays in com.fenlero.driver
m=${RES_OUT:-$t}/manifest && mkdir -p "$m"
sed 's/package="com.fenlero.driver"/package="com.fenlero.driver.taxireal"/' "$base/src/main/AndroidManifest.xml" > "$m/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --custom-package com.fenlero.driver \
    -M "$m/AndroidManifest.xml" -S "$base/src/main/res" "${sargs[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "${RES_OUT:-$t/generated-sources}/r" -F "${RES_OUT:-$t}/app.ap_" --extra-packages "$pkgs"
[ -n "${RES_OUT:-}" ] && exit 0   # a resource check into another folder (no test config)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$m/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_merged_assets=$t/assets
android_custom_package=com.fenlero.driver
PROPS

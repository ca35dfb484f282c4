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
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
# the app's id is BuildConfig.APPLICATION_ID (com.fenlero.driver.taxireal); R stays in com.fenlero.driver
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --rename-manifest-package com.fenlero.driver.taxireal \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${sargs[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "${RES_OUT:-$t/generated-sources}/r" -F "${RES_OUT:-$t}/app.ap_" --extra-packages "$pkgs"
[ -n "${RES_OUT:-}" ] && exit 0   # a resource check into another folder (no test config)
sed 's/package="com.fenlero.driver"/package="com.fenlero.driver.taxireal"/' "$base/src/main/AndroidManifest.xml" > "$t/AndroidManifest.xml"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$t/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.fenlero.driver
PROPS

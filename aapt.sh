#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): Maven puts no AAR on a class path, so this unpacks the
# AARs that copy-dependencies left in target/aar/main and target/aar/test (all, test scope
# included), puts their classes in target/classes or target/test-classes, packages src/main/res
# with every AAR's res/ through Debian's aapt into target/app.ap_ and R.java (one R for the app and
# each library package), and writes the test_config.properties through which Robolectric finds
# them.
set -eu
cd "$(dirname "$0")"
t=$PWD/target
res=() packages=()
for scope in main test; do
    out=$t/classes
    [ $scope = test ] && out=$t/test-classes
    mkdir -p "$out"
    for aar in "$t/aar/$scope"/*.aar; do
        # The test copy holds the main AARs too; only the test-only ones are taken from it.
        [ -e "$aar" ] && ! [ $scope = test -a -e "$t/aar/main/${aar##*/}" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
        if [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/app.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$t/app.ap_
android_custom_package=com.SolriTix.Makkah.Live.tv
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
END

#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that it copied to target/aars, puts their
# classes beside the app's (androidx.test ones beside the tests') and makes R and the resource
# file target/app.ap_ with aapt from the app's res/ and theirs.
set -e
t=$PWD/target
res=(-S src/main/res)
pkgs=
for aar in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    case $aar in
        */androidx.test*) out=$t/test-classes ;;
        *) out=$t/classes
           [ -d "$d/res" ] && res+=(-S "$d/res")
           pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml") ;;
    esac
    [ -f "$d/classes.jar" ] && mkdir -p "$out" && (cd "$out" && jar xf "$d/classes.jar")
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/app.ap_" --extra-packages "${pkgs#:}"

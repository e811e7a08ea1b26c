#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes go beside the app's or the tests' classes),
# then Debian's aapt makes R for the app and each library, and the resource apk Robolectric reads.
set -euo pipefail
t=target
mkdir -p $t/aars $t/test-aars $t/exploded $t/generated-sources/r $t/classes $t/test-classes
res=() pkgs=()
explode() {
    d=$t/exploded/$(basename "$1" .aar)
    rm -rf "$d" && unzip -qo "$1" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
}
for a in $t/aars/*.aar; do
    explode "$a" $t/classes
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
for a in $t/test-aars/*.aar; do explode "$a" $t/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_

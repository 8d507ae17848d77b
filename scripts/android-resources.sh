#!/bin/bash
# Unpacks the AAR dependencies and packs the app's resources with Debian's aapt.
# Arguments: AAR folder, classes folder, folder for the libraries' R classes, resource package.
# The committed R.java files stay the app's R classes; aapt writes only the libraries' R classes.
set -e
mkdir -p "$2" "$3"
aars="$(cd "$1" && pwd)"; classes="$(cd "$2" && pwd)"; rdir="$(cd "$3" && pwd)"; apk="$(cd "$(dirname "$4")" && pwd)/$(basename "$4")"
base="$(cd "$(dirname "$0")/.." && pwd)"
resargs=()
packages=()
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && jar xf "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        # aapt1 knows <item type="id"/> only
        grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
        resargs+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$classes/META-INF"
custom="${packages[0]}"
extra="$(IFS=:; echo "${packages[*]:1}")"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$apk" -J "$rdir" --custom-package "$custom" ${extra:+--extra-packages "$extra"}

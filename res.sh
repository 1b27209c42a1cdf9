#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources). Unpacks the AARs that copy-dependencies put in
# target/aar (test-only ones in target/aar-test) onto the class paths, links their resources and
# src/main/res with Debian's aapt2 against framework-res into target/app.ap_, keeping the numbers of the
# hand-written R.java, writes the libraries' R classes and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/res" "$T/generated-sources/r"
mkdir -p "$T/res" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" "$T/assets"
packages=()
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
    name=$(basename "$aar" .aar)
    out=$T/classes
    if [[ $aar == */aar-test/* ]]; then
        [[ -e $T/aar/$name.aar ]] && continue
        out=$T/test-classes
    fi
    dir=$T/unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [[ -f $jar ]] && unzip -qo "$jar" -d "$out"
    done
    if [[ $out == "$T/classes" && -d $dir/res ]]; then
        aapt2 compile --dir "$dir/res" -o "$T/res/$name.zip"
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt2 compile --dir src/main/res -o "$T/res/app.zip"

# One stable id per entry of R.java: "com.fenlavio.app:type/name = 0x7f..", styles with '.' for '_'.
awk '/static final class/ { type = $5 }
     /public static int/ { name = $4; id = $6; sub(";", "", id)
                           if (type == "style") gsub("_", ".", name)
                           print "com.fenlavio.app:" type "/" name " = " id }' \
    src/main/java/com/fenlavio/app/R.java > "$T/stable-ids.txt"

libs=()
for zip in "$T"/res/*.zip; do
    [[ $zip == */app.zip ]] || libs+=(-R "$zip")
done
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay "${libs[@]}" -R "$T/res/app.zip" --stable-ids "$T/stable-ids.txt" \
    --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$T/app.ap_"
# The hand-written R.java stays the app's R.
rm "$T/generated-sources/r/com/fenlavio/app/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_merged_assets=$T/assets
android_custom_package=com.fenlavio.app
EOF

#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): puts the classes of the AARs that
# maven-dependency-plugin copied to target/aars on the class path, has Debian's aapt make the
# libraries' R classes and the resource apk, and tells Robolectric where they are.
set -euo pipefail
target=$1
base=$2
work=$target/aar-unpacked
gen=$target/generated-r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_dirs=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    # META-INF/*.kotlin_module stays: kotlinc finds top-level functions through it.
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x META-INF/MANIFEST.MF
    done
    if [ -d "$dir/res" ]; then
        # aapt1 knows neither <id name="x"/> nor the android:lStar attribute.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
            -e '/<attr name="android:lStar"\/>/d' {} +
        res_dirs+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_dirs[@]}" \
    --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"

# The app's own R is committed in src/main/java; aapt keeps its ids through res/values/public.xml.
find "$gen" -name R.java ! -path '*/pelsalia/pelsalia/*' > "$target/r-sources.txt"
javac -nowarn -d "$target/classes" @"$target/r-sources.txt"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=pelsalia.pelsalia
PROPS

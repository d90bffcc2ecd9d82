#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR's classes into target/classes, builds the
# question database into the assets, and compiles every resource with Debian's aapt into R and
# target/resources.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
t=target
rm -rf $t/aar $t/assets $t/generated-sources/r
mkdir -p $t/classes $t/aar $t/generated-sources/r $t/test-config/com/android/tools
res=(-S src/main/res)
pkgs=(app.promotion com.renroren.ads)
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
cp -r src/main/assets $t/assets
mkdir -p $t/assets/db
sqlite3 $t/assets/db/database.db < src/main/db/database.sql
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
    -A $t/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" \
    "$PWD/src/main/AndroidManifest.xml" > $t/test-config/com/android/tools/test_config.properties

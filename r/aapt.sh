#!/usr/bin/env bash
# Makes the R classes (r/target/generated-sources/r) and the resource APK for Robolectric (r/target/resources.ap_)
# with Debian's aapt2, linked against Debian's framework-res.apk, from each AAR's res (unpacked by android-libs)
# and src/main/res, all as overlays (AARs repeat some values; later ones win, the app's last); then writes
# com/android/tools/test_config.properties for Robolectric into this module's classes.
# Skips the work when no resource, manifest or list changed since the last run (so javac skips R too).
set -euo pipefail
R=$(cd "$(dirname "$0")" && pwd)
ROOT=$(dirname "$R")
FW=/usr/share/android-framework-res/framework-res.apk
AARS=$ROOT/android-libs/target/aars
OUT=$R/target/aapt
GEN=$R/target/generated-sources/r
APK=$R/target/resources.ap_
PROPS=$R/target/classes/com/android/tools/test_config.properties
mkdir -p "$OUT/aars" "$GEN" "$(dirname "$PROPS")"

# The app's one asset, the SCORM player scorm/player3_2_4.zip, zipped from its plain files in src/main/assets;
# it goes into the resource APK (aapt2 -A), where the app's AssetManager reads it.
ASSETS=$R/target/assets
rm -rf "$ASSETS"
mkdir -p "$ASSETS/scorm"
jar cfM "$ASSETS/scorm/player3_2_4.zip" -C "$ROOT/src/main/assets/scorm/player3_2_4" .

cat > "$PROPS.new" <<PROPS
android_resource_apk=$APK
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.elberex
PROPS
cmp -s "$PROPS.new" "$PROPS" && rm "$PROPS.new" || mv "$PROPS.new" "$PROPS"

if [ -f "$APK" ] && [ -z "$(find "$ROOT/src/main/res" "$ROOT/src/main/AndroidManifest.xml" "$R/r-packages.txt" \
     "$R/stable-ids.txt" "$R/aapt.sh" "$AARS" "$ROOT/src/main/assets" -maxdepth 3 -newer "$APK" -print -quit)" ]; then
  exit 0
fi

# Packages whose R.java the first commit holds: no R is generated for them.
SKIP=" com.google.android.play.corecommon com.elberex.auth_api com.elberex.common_api com.elberex.complain_api com.elberex.core_api com.elberex.deeplink_api com.elberex.notifications_api com.elberex.user_api "
pkgs=$(grep -v '^#' "$R/r-packages.txt" | grep -v '^ *$' || true)
inputs=()
for d in "$AARS"/*/; do
  n=$(basename "$d")
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
  if [ -d "$d/res" ]; then
    z=$OUT/aars/$n.zip
    if [ ! -f "$z" ] || [ "$d/.done" -nt "$z" ]; then aapt2 compile --dir "$d/res" -o "$z"; fi
    inputs+=(-R "$z")
  fi
done
extra=$(for p in $pkgs; do case "$SKIP" in *" $p "*) ;; *) echo "$p";; esac; done | sort -u | paste -sd: -)

rm -f "$OUT/app.zip" "$APK"
aapt2 compile --dir "$ROOT/src/main/res" -o "$OUT/app.zip"

rm -rf "$GEN"
mkdir -p "$GEN"
aapt2 link -I "$FW" --manifest "$ROOT/src/main/AndroidManifest.xml" \
  -o "$APK" --java "$GEN" --auto-add-overlay \
  --stable-ids "$R/stable-ids.txt" --extra-packages "$extra" -A "$ASSETS" \
  "${inputs[@]}" -R "$OUT/app.zip"

#!/usr/bin/env bash
# Makes the R classes (target/generated-sources/r) and the resource APK for Robolectric (target/resources.ap_)
# with Debian's aapt2, linked against Debian's framework-res.apk, from each AAR's res (unpacked by
# android-libs) and src/main/res, all as overlays (AARs repeat some values; later ones win, the app's last); then writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
APP=$(cd "$(dirname "$0")" && pwd)
ROOT=$(dirname "$APP")
FW=/usr/share/android-framework-res/framework-res.apk
AARS=$ROOT/android-libs/target/aars
OUT=$APP/target/aapt
GEN=$APP/target/generated-sources/r
mkdir -p "$OUT/aars" "$GEN"

# Packages whose R.java the first commit holds: no R is generated for them.
SKIP=" com.google.android.play.corecommon com.elberex.auth_api com.elberex.common_api com.elberex.complain_api com.elberex.core_api com.elberex.deeplink_api com.elberex.notifications_api com.elberex.user_api "
pkgs=$(grep -v '^#' "$APP/r-packages.txt" | grep -v '^ *$' || true)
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

rm -f "$OUT/app.zip"
aapt2 compile --dir "$ROOT/src/main/res" -o "$OUT/app.zip"

rm -rf "$GEN"
mkdir -p "$GEN"
aapt2 link -I "$FW" --manifest "$ROOT/src/main/AndroidManifest.xml" \
  -o "$APP/target/resources.ap_" --java "$GEN" --auto-add-overlay \
  --stable-ids "$APP/stable-ids.txt" --extra-packages "$extra" \
  "${inputs[@]}" -R "$OUT/app.zip"

props=$APP/target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$props"
cat > "$props/test_config.properties" <<PROPS
android_resource_apk=$APP/target/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.elberex
PROPS

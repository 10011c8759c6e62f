#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies put in target/aar-files: its res/ and AndroidManifest.xml go to
# target/aars/<groupId>.<artifactId>/ (read by app/aapt.sh), its classes.jar and libs/*.jar into target/classes,
# so that this module's jar carries them.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p aars classes
for f in aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d=aars/$n
  if [ -f "$d/.done" ] && [ "$d/.done" -nt "$f" ]; then continue; fi
  rm -rf "$d"
  mkdir -p "$d"
  unzip -qq -o "$f" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || [ $? -eq 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -x 'META-INF/*' -d classes 2>/dev/null || [ $? -eq 11 ]; fi
    # Kotlin finds a library's top-level functions (core-ktx's TypedArray.getResourceIdOrThrow, ...) through its .kotlin_module
    if [ -f "$j" ]; then unzip -qq -o "$j" 'META-INF/*.kotlin_module' -d classes 2>/dev/null || [ $? -eq 11 ]; fi
  done
  touch "$d/.done"
done

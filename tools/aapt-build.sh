#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  aapt-build.sh <target dir> <framework-res.apk>
#  1. unpacks every AAR Maven resolved (lists written by dependency:build-classpath in initialize)
#  2. puts their classes.jar (+ libs/*.jar) on the class path by extracting them into
#     target/classes (compile/runtime AARs) or target/test-classes (test-only AARs)
#  3. runs Debian's aapt (v1) over src/main/res + every AAR's res: R.java for the app and for
#     every library package (--extra-packages), and the compiled resource apk Robolectric loads.
set -euo pipefail

TARGET=$1
FRAMEWORK=$2
BASEDIR=$(cd "$(dirname "$0")/.." && pwd)
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AAR_DIR=$TARGET/aar
GEN=$TARGET/generated-sources/r
APK=$TARGET/app-resources.apk

command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

t0=$(date +%s%N)
mkdir -p "$AAR_DIR/unpacked" "$TARGET/classes/META-INF/aar" "$TARGET/test-classes/META-INF/aar" "$GEN"

# build-classpath wrote one line of paths joined by ':' (Maven's resolution order: dependents first)
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN < <(read_list "$AAR_DIR/main-aars.txt")
mapfile -t ALL < <(read_list "$AAR_DIR/all-aars.txt")

# the AAR classes live in target/classes and target/test-classes: when the set of AARs changed
# (a version bump), start those folders afresh so no class of an old version stays behind
if ! cmp -s "$AAR_DIR/all-aars.txt" "$TARGET/classes/META-INF/aar/all-aars.txt"; then
  rm -rf "$TARGET/classes" "$TARGET/test-classes"
  mkdir -p "$TARGET/classes/META-INF/aar" "$TARGET/test-classes/META-INF/aar"
  cp "$AAR_DIR/all-aars.txt" "$TARGET/classes/META-INF/aar/all-aars.txt"
fi

# aapt2 accepts <attr name="android:x" format="..."/> inside a declare-styleable (a reference to a
# framework attribute); aapt v1 takes the format as a second definition and fails with
# 'Attribute "android:translationX" has already been defined' (constraintlayout 2.x). Dropping the
# format leaves the same styleable and the same R fields.
# aapt2 also takes the short <id name="x"/>; aapt v1 wants <item type="id" name="x"/> (lifecycle,
# savedstate: 'Found tag id where item is expected').
aapt2_to_aapt1() {  # <unpacked aar dir>
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
    -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
}

unpack() {  # <aar> -> prints the unpacked dir
  local aar=$1 d
  d=$AAR_DIR/unpacked/$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    aapt2_to_aapt1 "$d"
    touch "$d/.done"
  fi
  echo "$d"
}

add_classes() {  # <unpacked dir> <classes dir>
  local d=$1 out=$2 stamp
  stamp=$out/META-INF/aar/$(basename "$d")
  [ -f "$stamp" ] && return 0
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  touch "$stamp"
}

is_main() { local x; for x in "${MAIN[@]}"; do [ "$x" = "$1" ] && return 0; done; return 1; }

RES_ARGS=(-S "$APP_RES")
ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
PACKAGES=()
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

for aar in "${ALL[@]}"; do
  d=$(unpack "$aar")
  if is_main "$aar"; then
    add_classes "$d" "$TARGET/classes"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
    if [ -d "$d/assets" ]; then ASSET_ARGS+=(-A "$d/assets"); fi
    # a library's code reads its own R class: make one for every package that has an R.txt with symbols
    if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PACKAGES+=("$pkg")
    fi
  else
    add_classes "$d" "$TARGET/test-classes"
  fi
done

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)

# skip aapt when nothing changed since the last run
if [ -f "$APK" ] && [ -f "$GEN/${APP_PACKAGE//.//}/R.java" ] && [ -z "$(find "$MANIFEST" "$APP_RES" "$AAR_DIR/main-aars.txt" -newer "$APK" -print -quit)" ] \
   && { [ ! -d "$APP_ASSETS" ] || [ -z "$(find "$APP_ASSETS" -newer "$APK" -print -quit)" ]; }; then
  exit 0
fi

rm -rf "$GEN"; mkdir -p "$GEN"
start=$(date +%s%N)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$APK"
end=$(date +%s%N)
echo "aapt: $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for $APP_PACKAGE + ${#PACKAGES[@]} library packages: aapt $(( (end - start) / 1000000 )) ms, unpacking $(( (start - t0) / 1000000 )) ms"

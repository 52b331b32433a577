#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin
# copied every resolved AAR into target/aar/ (test-scoped ones into target/aar-test/).
#  1. unzips each AAR to target/aar/<name>/ and puts each AAR's classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes)
#  2. runs Debian's aapt once over app res + all AAR res/ folders against framework-res (API 29):
#     -> target/generated-sources/r/**/R.java for the app package and each library package that has resources
#     -> target/android/resources.ap_ (binary resources + manifest + assets) for Robolectric
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?builddir}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: needs Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

extract() { # $1 = folder of .aar files, $2 = class output dir
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}/
    rm -rf "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d "$2"
    done
  done
  rm -rf "$2/META-INF/MANIFEST.MF" "$2/META-INF/versions" "$2/module-info.class"
}
extract "$OUT/aar" "$OUT/classes"
[ -d "$OUT/aar-test" ] && extract "$OUT/aar-test" "$OUT/test-classes"

# aapt (v1) compatibility fixes on the unpacked library values (AGP/aapt2 accept these, aapt1 does not):
#  - <id name="x"/> shorthand              -> <item type="id" name="x"/>
#  - format="..." on a reused android:attr -> dropped ("Attribute android:alpha has already been defined")
#  - <dimen name="x">30%</dimen>          -> <item type="dimen" format="fraction"> ("Fraction types not allowed")
find "$OUT/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
#  - res/*-v30 and newer folders (e.g. material's values-v31 -> @android:color/system_neutral1_*) need a
#    newer framework-res than Debian's API 29: drop them (the default/-v29 resources are used instead)
find "$OUT/aar" -mindepth 3 -maxdepth 3 -type d -path '*/res/*' -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
#  - forward @id/x references in layouts (x declared later with @+id) -> @+id/x
find "$OUT/aar" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

# R classes some library bytecode actually reads (e.g. androidx/appcompat/R$styleable): only those
# packages get an R.java (each one holds every resource id, ~2.5 MB of source apiece)
USED_R=$(for j in "$OUT"/aar/*/classes.jar; do unzip -p "$j" '*.class' 2>/dev/null; done \
  | grep -a -o '[A-Za-z0-9_/]*/R\$' | sed 's|/R\$$||; s|/|.|g' | sort -u)
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$OUT"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "${d}res"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ] && grep -qxF "$pkg" <<<"$USED_R"; then PKGS+=("$pkg"); fi
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
ASSET_ARGS=(); [ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")

GEN=$OUT/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT/android"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FW" -J "$GEN" -F "$OUT/android/resources.ap_" \
  --extra-packages "$EXTRA"

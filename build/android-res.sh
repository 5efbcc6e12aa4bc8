#!/usr/bin/env bash
# Android resources for a Maven build, with Debian's aapt (v1) and android-framework-res (API 29).
# Run by Maven (generate-sources) after dependency:copy-dependencies has put the AARs in
# target/aar-files (main) and target/aar-test-files (test). It:
#   1. unzips every AAR into target/aar/<name>/ and its classes.jar (+ libs/*.jar) into
#      target/classes (test AARs: target/test-classes), where kotlinc, javac and surefire see them;
#   2. copies each library's res/ into target/res/lib/<n>-<name>/, rewritten for aapt v1
#      (see "rules" below), and the app's res/ into target/res/app/;
#   3. runs aapt: R.java for the app package, and an R for every library package that extends it,
#      -> target/generated-sources/r,
#      resource APK -> target/app-resources.apk, R.txt -> target/R.txt;
#   4. writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
# Needs: bash, GNU sed/find/grep, unzip (or the JDK's jar), aapt, android-framework-res (apt-get install -y aapt android-framework-res).
set -euo pipefail
export LC_ALL=C   # stable order of the -S folders
B=$(cd "${1:-.}" && pwd); T=$B/target
MANIFEST=$B/src/main/AndroidManifest.xml; APP_RES=$B/src/main/res; ASSETS=$B/src/main/assets
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "android-res.sh: needs 'apt-get install -y aapt android-framework-res'" >&2; exit 1; }

# ---- 1. AARs -> folders; their classes -> the class output folders
rm -rf "$T/aar" "$T/res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res/lib" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
x() {  # unzip $1 into $2 (the JDK's jar tool if unzip is missing)
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi
}
unpack() {  # $1 = folder with *.aar, $2 = class output folder
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar); x "$f" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then x "$j" "$2"; fi
    done
  done
}
unpack "$T/aar-files" "$T/classes"
unpack "$T/aar-test-files" "$T/test-classes"

# ---- 2. resources, rewritten for aapt v1. Rules (each undoes an aapt2-only feature):
#  a) folders for API 30+ (-v30 ... -v99) are left out: framework-res is API 29;
#  b) <id name="x"/> (newer AGP output) -> <item type="id" name="x"/>;
#  c) <attr format=".." name="android:x"/> in a styleable -> <attr name="android:x"/>;
#  d) <macro name="m">v</macro> (Material 1.7+): every @macro/m is replaced by v, the macro dropped;
#  e) <dimen name="x">30%</dimen> (a fraction) -> <item type="dimen" name="x">30%</item>;
#  f) android:lStar (API 31) is dropped from styleables and XML files; step 3 adds back the
#     R.styleable.*_android_lStar index that androidx.core reads, pointing at its app:lStar twin.
sanitize() {  # $1 = res folder (edited in place)
  local r=$1 macros
  find "$r" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
  macros=$(mktemp)
  # one sed command per macro: s#@macro/NAME<end of name>#VALUE<same end>#g
  { grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$r" || true; } |
    sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#\1\t\2#' |
    sed -E 's/[\\&#]/\\&/g' | awk -F'\t' '{printf "s#@macro/%s([^A-Za-z0-9_.]|$)#%s\\1#g\n", $1, $2}' > "$macros"
  find "$r" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e '/<macro name=/d' \
    -e 's#<dimen name="([^"]+)">([^<]*%p?)</dimen>#<item type="dimen" name="\1">\2</item>#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>##g'
  { grep -rlZ 'android:lStar=' "$r" || true; } | xargs -0 -r sed -i -E 's#[[:space:]]android:lStar="[^"]*"##g'
  if [ -s "$macros" ]; then  # twice: a macro may name another macro
    { grep -rlZ '@macro/' "$r" || true; } | xargs -0 -r sed -i -E -f "$macros"
    { grep -rlZ '@macro/' "$r" || true; } | xargs -0 -r sed -i -E -f "$macros"
  fi
  rm -f "$macros"
}
LIBRES=(); PKGS=()
n=100
for d in "$T"/aar/*/; do
  d=${d%/}; name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # a library whose R.txt is not empty has an R class its code reads: generate it
  if [ -s "$d/R.txt" ]; then PKGS+=("$pkg"); fi
  if [ -d "$d/res" ]; then
    n=$((n+1)); cp -r "$d/res" "$T/res/lib/$n-$name"; sanitize "$T/res/lib/$n-$name"
    LIBRES+=(-S "$T/res/lib/$n-$name")
  fi
done
# The app's res: aapt v1 knows no res/navigation type, so each graph moves to res/xml and
# R.navigation.<g> becomes a values alias (<item type="navigation">@xml/<g></item>): getXml()
# follows the alias, so NavInflater, app:navGraph="@navigation/g" and public.xml ids still work.
cp -r "$APP_RES" "$T/res/app"
if [ -d "$T/res/app/navigation" ]; then
  mkdir -p "$T/res/app/xml" "$T/res/app/values"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    for g in "$T"/res/app/navigation/*.xml; do
      g=$(basename "$g" .xml); mv "$T/res/app/navigation/$g.xml" "$T/res/app/xml/$g.xml"
      echo "    <item type=\"navigation\" name=\"$g\">@xml/$g</item>"
    done; echo '</resources>'; } > "$T/res/app/values/zz_navigation_aliases.xml"
  rmdir "$T/res/app/navigation"
fi
# aapt v1 fails on @id/x used before (or without) its @+id/x: declare every id named anywhere.
mkdir -p "$T/res/app/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  { grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$T/res" --include='*.xml' || true; } | sed -E 's#@\+?id/##' | sort -u |
    sed -E 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/res/app/values/zz_all_ids.xml"
# the numbers the code's tables hold, for every resource that res/ defines
python3 "$B/build/public-ids.py" "$B/src/main/java" "$T/res/app"

# ---- 3. aapt: R.java for the app package, and the resource APK
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
ASSET_ARGS=(); if [ -d "$ASSETS" ]; then ASSET_ARGS=(-A "$ASSETS"); fi
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" \
  -S "$T/res/app" "${LIBRES[@]}" "${ASSET_ARGS[@]}" \
  -J "$T/generated-sources/r" --output-text-symbols "$T" -F "$T/app-resources.apk"
APP_R=$T/generated-sources/r/${APP_PKG//.//}/R.java
# Shrink the app's R (drop javadoc), make its nested classes extendable, and (rule f) give back
# R.styleable.ColorStateListItem_android_lStar with the index of ColorStateListItem_lStar.
sed -i -E -e '/^[[:space:]]*\/\*\*/,/\*\//d' -e 's/public static final class /public static class /' \
  -e 's#^([[:space:]]*public static final int )ColorStateListItem_lStar( *= *[0-9]+;)#&\n\1ColorStateListItem_android_lStar\2#' \
  "$APP_R"
# Each library package gets an R whose nested classes extend the app's: one id space, as aapt
# made it, and a library's getstatic androidx/x/R$id.y resolves through the superclass (JVMS 5.4.3.2).
TYPES=$(sed -n -E 's/^[[:space:]]*public static class ([a-z_]+) \{.*/\1/p' "$APP_R")
for pkg in $(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u); do
  f=$T/generated-sources/r/${pkg//.//}/R.java; mkdir -p "$(dirname "$f")"
  { echo "package $pkg;"; echo "/** Resources of $pkg: the app's R, see build/android-res.sh. */"
    echo "public final class R {"; echo "  private R() {}"
    for t in $TYPES; do echo "  public static class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$f"
done

# ---- 4. Robolectric's build-system file (binary resources from the APK)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/app-resources.apk
android_custom_package=$APP_PKG
EOF
echo "android-res.sh: R for $APP_PKG and $(find "$T/generated-sources/r" -name R.java | wc -l) packages; $T/app-resources.apk"

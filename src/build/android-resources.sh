#!/usr/bin/env bash
# Called by exec-maven-plugin (see pom.xml) at generate-sources, after maven-dependency-plugin
# has copied every AAR of the dependency graph to $AARS/<scope>/<groupId>.<artifactId>.aar.
#  1. unpacks each AAR to $AARS/<scope>/<groupId>.<artifactId>/ (classes.jar, libs/, res/, AndroidManifest.xml)
#  2. unzips the classes of compile-scope AARs into target/classes and of test-scope AARs
#     (androidx.test:monitor from Robolectric) into target/test-classes: so they are on the
#     compile and test class paths (Maven itself puts no AAR on a class path)
#  3. runs Debian's aapt over the app's res + every AAR's res (--auto-add-overlay) to write
#     the resources APK (.ap_) and R.java for the manifest package, the extra packages given,
#     and each AAR's package (from its AndroidManifest.xml), all with the same ids.
set -euo pipefail
AAPT=$1 FRAMEWORK=$2 MANIFEST=$3 APP_RES=$4 AARS=$5 CLASSES=$6 TEST_CLASSES=$7 R_OUT=$8 APK_OUT=$9
EXTRA=${10:-}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }
JAR=jar; [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/jar" ] && JAR="$JAVA_HOME/bin/jar"

unpack_scope() {  # $1 = scope dir, $2 = where the classes go
  local dir=$1 dest=$2 aar name
  [ -d "$dir" ] || return 0
  mkdir -p "$dest"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    rm -rf "${dir:?}/$name"; mkdir -p "$dir/$name"
    (cd "$dir/$name" && "$JAR" xf "$aar")
    for j in "$dir/$name"/classes.jar "$dir/$name"/libs/*.jar; do
      [ -f "$j" ] && (cd "$dest" && "$JAR" xf "$j")
    done
  done
  rm -rf "$dest/META-INF/MANIFEST.MF"
}
unpack_scope "$AARS/compile" "$CLASSES"
unpack_scope "$AARS/runtime" "$CLASSES"
unpack_scope "$AARS/test" "$TEST_CLASSES"

args=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" -J "$R_OUT" -F "$APK_OUT")
# the app's own res first: on a clash the first -S wins
[ -d "$APP_RES" ] && args+=(-S "$APP_RES")
# the app's assets (src/main/assets, beside res) go into the resources APK too
ASSETS=$(dirname "$APP_RES")/assets
[ -d "$ASSETS" ] && args+=(-A "$ASSETS")
pkgs=()
[ -n "$EXTRA" ] && pkgs+=("$EXTRA")
for scope in compile runtime; do
  [ -d "$AARS/$scope" ] || continue
  for d in $(find "$AARS/$scope" -mindepth 1 -maxdepth 1 -type d | LC_ALL=C sort); do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
    if [ -f "$d/AndroidManifest.xml" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
      [ -n "$p" ] && pkgs+=("$p")
    fi
  done
done
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | awk '!seen[$0]++' | paste -sd: -)")
fi

rm -rf "$R_OUT"; mkdir -p "$R_OUT" "$(dirname "$APK_OUT")"
echo "$AAPT ${args[*]}"
"$AAPT" "${args[@]}"
echo "R.java files: $(find "$R_OUT" -name R.java | wc -l); resources APK: $APK_OUT ($(stat -c %s "$APK_OUT") bytes)"

#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). Inputs come as environment variables.
#
#  1. unzips every AAR that Maven resolved (lists written by dependency:build-classpath) under
#     $BUILD_DIR/android/aar/NN-name/, in Maven's resolution order;
#  2. copies each AAR's classes.jar and libs/*.jar classes into $CLASSES_DIR (test-only AARs, such
#     as androidx.test:monitor, into $TEST_CLASSES_DIR): javac and surefire both see those folders;
#  3. runs Debian's aapt over the app's res plus every AAR's res, against the framework-res.apk of
#     Debian's android-framework-res, writing R.java for the app package, for the app's own library
#     packages ($EXTRA_PACKAGES) and for every AAR whose R.txt is not empty, and the resource APK
#     that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail

: "${BUILD_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${AAR_LIST:?}" "${TEST_AAR_LIST:?}"
: "${MANIFEST:?}" "${RES_DIR:?}" "${GEN_DIR:?}" "${RES_APK:?}" "${ASSETS_OUT:?}"
FRAMEWORK_APK="${FRAMEWORK_APK:-/usr/share/android-framework-res/framework-res.apk}"
EXTRA_PACKAGES="${EXTRA_PACKAGES:-}"
ASSETS_DIR="${ASSETS_DIR:-}"

# Debian packages this needs: aapt, android-framework-res, unzip. Installed here when missing and
# running as root with apt-get (CI and fresh machines); APT_INSTALL=never turns that off.
need_packages() {
  local missing=""
  command -v aapt >/dev/null || missing="$missing aapt"
  [ -f "$FRAMEWORK_APK" ] || missing="$missing android-framework-res"
  command -v unzip >/dev/null || missing="$missing unzip"
  echo "$missing"
}
missing=$(need_packages)
if [ -n "$missing" ] && [ "${APT_INSTALL:-auto}" != never ] && [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
  echo "android-resources.sh: installing Debian packages:$missing"
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q >/dev/null
  # shellcheck disable=SC2086
  apt-get install -y -q --no-install-recommends $missing >/dev/null
  missing=$(need_packages)
fi
if [ -n "$missing" ]; then
  echo "android-resources.sh: missing Debian packages:$missing" >&2
  echo "  install with: apt-get update && apt-get install -y aapt android-framework-res unzip" >&2
  exit 1
fi

work="$BUILD_DIR/android/aar"
rm -rf "$work" "$GEN_DIR" "$ASSETS_OUT"
mkdir -p "$work" "$GEN_DIR" "$ASSETS_OUT" "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$(dirname "$RES_APK")"

# unpack_list LIST CLASSES PREFIX: unzip each AAR named in LIST (path-separator-joined, as
# dependency:build-classpath writes it) into $work/PREFIXNN-name/, copy the classes of its
# classes.jar and libs/*.jar into CLASSES, and append the folder to the array "unpacked".
unpacked=()
unpack_list() {
  local list="$1" classes="$2" prefix="$3" aar dir jar i=0
  [ -s "$list" ] || return 0
  local IFS=':'
  for aar in $(tr -d '\r\n' < "$list"); do
    [ -n "$aar" ] || continue
    i=$((i + 1))
    dir="$work/$prefix$(printf '%02d' "$i")-$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$classes"; fi
    done
    unpacked+=("$dir")
  done
}

unpack_list "$TEST_AAR_LIST" "$TEST_CLASSES_DIR" t
test_count=${#unpacked[@]}
unpacked=()
unpack_list "$AAR_LIST" "$CLASSES_DIR" ""

# aapt: the first -S wins on a clash (app first, then AARs in Maven's order); with
# --auto-add-overlay each later -S may add resources that the earlier ones lack.
args=(package -f -m --auto-add-overlay
      -M "$MANIFEST" -I "$FRAMEWORK_APK"
      -J "$GEN_DIR" -F "$RES_APK" -A "$ASSETS_OUT"
      --output-text-symbols "$(dirname "$RES_APK")"
      -S "$RES_DIR")
packages="$EXTRA_PACKAGES"
[ -n "$ASSETS_DIR" ] && [ -d "$ASSETS_DIR" ] && cp -R "$ASSETS_DIR"/. "$ASSETS_OUT"/
for dir in "${unpacked[@]}"; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then cp -R "$dir/assets"/. "$ASSETS_OUT"/; fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case ":$packages:" in *":$pkg:"*) ;; *) packages="${packages:+$packages:}$pkg" ;; esac
  fi
done
[ -n "$packages" ] && args+=(--extra-packages "$packages")

echo "aapt ${args[*]}" > "$BUILD_DIR/android/aapt-command.txt"
aapt "${args[@]}"
# the manifest's own Manifest.java is committed (src/main/java/com/miterix/sunbar): drop aapt's copy
rm -f "$GEN_DIR/com/miterix/sunbar/Manifest.java"
echo "android-resources.sh: ${#unpacked[@]} AARs (+$test_count test-only) unpacked; R classes for $(find "$GEN_DIR" -name R.java | wc -l) packages; $(basename "$RES_APK") written"

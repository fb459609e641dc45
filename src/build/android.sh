#!/bin/sh
# Unpack the AARs that Maven copied, put their classes on the class path and compile
# the app's resources and assets with the libraries' resources (Debian's aapt v1).
# Usage: android.sh BUILD_DIR MANIFEST APP_RES APP_ASSETS FRAMEWORK_APK
#   BUILD_DIR/aar       AARs of the app (copied there in repository layout by maven-dependency-plugin)
#   BUILD_DIR/aar-test  AARs only the tests need (androidx.test, from Robolectric)
# Writes BUILD_DIR/classes, BUILD_DIR/test-classes, BUILD_DIR/generated-sources/r, BUILD_DIR/resources.ap_
set -eu
build=$1 manifest=$2 app_res=$3 app_assets=$4 framework=$5

unpack() { # unpack() AAR_ROOT CLASSES_DIR
  for aar in $(find "$1" -name '*.aar' | sort); do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$build/aar" "$build/classes"
if [ -d "$build/aar-test" ]; then unpack "$build/aar-test" "$build/test-classes"; fi

lib_res="" extra_pkgs=""
for m in $(find "$build/aar" -name AndroidManifest.xml | sort); do
  d=$(dirname "$m")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue   # no resources, no R class
  lib_res="$lib_res -S $d/res"
  extra_pkgs="$extra_pkgs${extra_pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1)"
done

# aapt v1 takes one -A: the app's assets and the libraries' (e.g. the time picker's fonts) in one folder.
assets="$build/assets"
rm -rf "$assets" && mkdir -p "$assets"
for d in $(find "$build/aar" -type d -name assets | sort) "$app_assets"; do
  cp -R "$d/." "$assets/"
done

mkdir -p "$build/generated-sources/r"
# The first -S wins on a clash, so the app's res comes first; -A puts the assets into the APK,
# where Robolectric reads them (the app's copied last, so they win a clash).
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" \
  -S "$app_res" $lib_res -A "$assets" \
  --extra-packages "$extra_pkgs" \
  -J "$build/generated-sources/r" \
  -F "$build/resources.ap_"

#!/usr/bin/env bash
# Build step for this Android (support library) app, built by Maven without the Android SDK.
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies
# has copied every AAR (type aar, transitive) to $TARGET/aar-files/<scope>/.
#  1. unzip each AAR into $TARGET/aars/<groupId.artifactId>/
#  2. put its classes.jar (+ libs/*.jar) on the class path by unzipping them into
#     target/classes (compile/runtime/provided scope) or target/test-classes (test scope)
#  3. aapt: app res + every library res/ -> resource APK + R.java for the app package and
#     for the package of every library that has resources (--extra-packages)
# Needs: bash, unzip, aapt (Debian packages unzip, aapt, android-framework-res).
set -euo pipefail

TARGET=$1          # ${project.build.directory}
MANIFEST=$2        # AndroidManifest.xml of the app
APP_RES=$3         # res/ of the app
APP_ASSETS=$4      # assets/ of the app (may not exist)
FRAMEWORK_RES=$5   # /usr/share/android-framework-res/framework-res.apk
AAPT=${AAPT:-aapt}

AAR_FILES=$TARGET/aar-files
AARS=$TARGET/aars
R_DIR=$TARGET/generated-sources/r
APK=$TARGET/app-resources.ap_

rm -rf "$AARS" "$R_DIR"
mkdir -p "$AARS" "$R_DIR" "$TARGET/classes" "$TARGET/test-classes"

res_args=()
pkgs=()
shopt -s nullglob
for scope_dir in "$AAR_FILES"/*/; do
  case "$(basename "$scope_dir")" in
    test) classes=$TARGET/test-classes ;;
    *)    classes=$TARGET/classes ;;
  esac
  for aar in "$scope_dir"*.aar; do
    dir=$AARS/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/test-classes/META-INF/MANIFEST.MF"
# copy-dependencies refills this folder on every build: emptying it keeps a removed or
# re-versioned AAR from lingering (classes already in target/classes need `mvn clean`)
rm -rf "$AAR_FILES"

opt_args=()
[ -d "$APP_ASSETS" ] && opt_args+=(-A "$APP_ASSETS")
[ ${#pkgs[@]} -gt 0 ] && opt_args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${res_args[@]}" \
  "${opt_args[@]}" \
  -J "$R_DIR" \
  -F "$APK"

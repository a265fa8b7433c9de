#!/usr/bin/env bash
# Puts each AAR's classes on the class paths and links the resources with Debian's aapt2:
#   target/aars.txt      -> classes.jar and libs/*.jar unzipped into target/classes, res/ compiled
#   target/test-aars.txt -> classes unzipped into target/test-classes
#   src/main/res + the libraries' res -> R for the app and every library package (compiled into
#   target/classes), target/app.ap_ (the resource apk Robolectric loads) and target/R.txt.
set -euo pipefail
pkg=$1
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar" "$t/res-zip"

unpack() { # aar, class dir
  local aar=$1 dest=$2 dir
  dir=$t/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest" -x 'META-INF/versions/*' 'module-info.class' 2>/dev/null
  done
  true
}

packages=() overlays=()
IFS=: read -r -a aars < "$t/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  unpack "$aar" "$t/classes"
  name=$(basename "$aar" .aar); dir=$t/aar/$name
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages+=("$p")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    zip=$t/res-zip/$name.zip
    if [ ! -f "$zip" ]; then
      # Debian's framework is API 29: folders qualified -v30 and above don't link against it.
      res=$t/aar/$name-res; rm -rf "$res"; cp -r "$dir/res" "$res"
      find "$res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
      aapt2 compile --dir "$res" -o "$zip"
    fi
    overlays+=(-R "$zip")
  fi
done
if [ -s "$t/test-aars.txt" ]; then
  IFS=: read -r -a taars < "$t/test-aars.txt" || true
  for aar in "${taars[@]}"; do
    [ -n "$aar" ] && ! grep -qF "$aar" "$t/aars.txt" && unpack "$aar" "$t/test-classes"
  done
fi

rm -f "$t/app-res.zip"
aapt2 compile --dir "$base/src/main/res" -o "$t/app-res.zip"
rm -rf "$t/generated-r"; mkdir -p "$t/generated-r"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$t/app.ap_" -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${overlays[@]}" -R "$t/app-res.zip" "${assets[@]}" --java "$t/generated-r" \
  --extra-packages "$extra" --output-text-symbols "$t/R.txt"
find "$t/generated-r" -name R.java > "$t/r-sources.txt"
javac -J-Xmx2g -nowarn -encoding UTF-8 -d "$t/classes" @"$t/r-sources.txt"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=$pkg
PROPS

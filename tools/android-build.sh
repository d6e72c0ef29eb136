#!/usr/bin/env bash
# Run by Maven at generate-sources (exec-maven-plugin), from the project root.
# Maven puts no AAR on a class path: this unpacks each AAR's classes into target/classes (test-only
# AARs into target/test-classes), then has aapt compile the app's res/ with the libraries' res/ into
# R.java for the app and each library package and into the resources file Robolectric loads.
set -euo pipefail
t=target
font=/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf
framework=/usr/share/android-framework-res/framework-res.apk

# Drop what the run before extracted, so no stale class survives a version change.
if [ -f "$t/aars-extracted.txt" ]; then
  while read -r f; do rm -f "$f"; done < "$t/aars-extracted.txt"
fi
rm -rf "$t/aars" "$t/generated-sources/r" "$t/aars-extracted.txt"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/tmp" "$t/extra-res/font"

runtime=$(tr ':' '\n' < "$t/aars-runtime.txt")
all=$(tr ':' '\n' < "$t/aars-all.txt")

extract() { # jar, destination
  unzip -qqo "$1" -d "$2"
  unzip -Z1 "$1" | grep -v '/$' | sed "s|^|$2/|" >> "$t/aars-extracted.txt"
}

res_args=()
packages=()
n=0
while read -r aar; do
  [ -n "$aar" ] || continue
  n=$((n + 1))
  dir="$t/aars/$n"
  unzip -qo "$aar" -d "$dir"
  dest="$t/test-classes"
  if grep -qxF "$aar" <<< "$runtime"; then dest="$t/classes"; fi
  [ -f "$dir/classes.jar" ] && extract "$dir/classes.jar" "$dest"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && extract "$jar" "$dest"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Three forms Debian's aapt v1 rejects, rewritten without changing their meaning.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]*)"/>|<item type="id" name="\1"/>|g' \
      -e 's|(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"|\1|g' \
      -e 's|<attr format="[^"]*"[[:space:]]+(name="android:)|<attr \1|g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done <<< "$all"

# The address sheet's font is a copy of a font this machine has, under the name the code gives.
cp "$font" "$t/extra-res/font/font_textaaltblack.ttf"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$t/extra-res" \
  "${res_args[@]}" -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$extra"

top=$(pwd)
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$top/$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.pritaza.tempmail
EOF

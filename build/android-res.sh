#!/usr/bin/env bash
# Puts the AAR libraries' classes on the classpath and makes R and the resource apk with aapt v1.
#   android-res.sh <project dir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; framework=$3
cd "$base"
work=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$work/x" "$work/res"
rel() { echo "${1#$base/}"; }

unpack() {  # unpack <aar> <dir>
  rm -rf "$2"; mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
classes() {  # classes <unpacked aar> <classes dir>
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    if command -v unzip >/dev/null; then unzip -q -o "$jar" -x 'META-INF/*' -d "$2"; else (cd "$2" && jar xf "$jar"); fi
  done
}

S=(); packages=()
for scope in main test; do
  out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
  for aar in "$work/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$work/x/$name
    unpack "$aar" "$dir"
    classes "$dir" "$out"
    [ "$scope" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      rm -rf "$work/res/$name"; cp -r "$dir/res" "$work/res/$name"
      # aapt v1: <id name="x"/> is not accepted, nor a format on an android: attr
      find "$work/res/$name" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr [^>]*name="android:[^"]*")[^>]*format="[^"]*"#\1#g' \
        -e 's#(<attr )format="[^"]*" (name="android:[^"]*")#\1\2#g' {} +
      S+=(-S "$(rel "$work/res/$name")")
    fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${assets[@]}" \
  -I "$framework" -J "$(rel "$target/generated-sources/r")" -F "$(rel "$target/resources.ap_")" \
  ${extra:+--extra-packages "$extra"}

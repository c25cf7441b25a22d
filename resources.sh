# Run by Maven before compiling: unpacks the AARs that the dependency plugin copied, puts their
# classes in target/classes and links all res and assets with aapt into target/app.apk, writing the
# R classes of Capacitor and of each AAR to target/r.
set -e
cd target
cap=../node_modules/@capacitor/android/capacitor/src/main
res=() packages=
for aar in dependency/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d classes
  [ -f "$dir/res/values/values.xml" ] || continue
  # aapt v1 does not know the <id> tag.
  sed -i 's/<id name=/<item type="id" name=/' "$dir/res/values/values.xml"
  res+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
mkdir -p r
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res -S $cap/res "${res[@]}" \
  -A ../src/main/assets -A $cap/assets -J r -m --custom-package com.getcapacitor.android \
  --extra-packages "${packages#:}" -F app.apk

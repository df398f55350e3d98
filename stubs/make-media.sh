#!/bin/sh
# Makes the media files the stand-ins serve (kept in stubs/data/media; run again to remake them):
# clip.mp4, 20 s of a test picture with two audio tracks (spa, eng), and hls/, a 6 s HLS playlist of
# three 2 s segments, whose first segment is also private/news.ts (served only with the headers of
# private/.headers) and each live/*.ts and u7d/*.ts channel of the lists; dash/, the first 6 s of
# clip.mp4 as DASH, unencrypted (the lists' ClearKey channel: this host has no MediaDrm); and the
# DLNA stand-in's files in stubs/data/dlna/media (4 s of clip.mp4, and 4 s of a tone as MP3).
# Needs Debian's ffmpeg.
set -e
out="$(dirname "$0")/data/media"
dlna="$(dirname "$0")/data/dlna/media"
mkdir -p "$out/hls" "$out/private" "$out/live" "$out/u7d" "$out/dash"
video="-c:v libx264 -profile:v baseline -pix_fmt yuv420p -g 10 -crf 45"
audio="-c:a aac -ac 1 -b:a 8k"
ffmpeg -y -v error -f lavfi -i testsrc=size=96x54:rate=5 -f lavfi -i sine=frequency=440:sample_rate=16000 \
  -f lavfi -i sine=frequency=660:sample_rate=16000 -t 20 -map 0:v -map 1:a -map 2:a $video $audio \
  -metadata:s:a:0 language=spa -metadata:s:a:1 language=eng -movflags +faststart "$out/clip.mp4"
ffmpeg -y -v error -f lavfi -i testsrc=size=96x54:rate=5 -f lavfi -i sine=frequency=440:sample_rate=16000 \
  -t 6 $video $audio -f hls -hls_time 2 -hls_playlist_type vod -hls_segment_filename "$out/hls/seg%d.ts" \
  "$out/hls/index.m3u8"
cp "$out/hls/seg0.ts" "$out/private/news.ts"
for channel in live/la1 live/24h live/cuatro live/telecinco live/lasexta u7d/la1 u7d/cuatro u7d/lasexta; do
  cp "$out/hls/seg0.ts" "$out/$channel.ts"
done
ffmpeg -y -v error -i "$out/clip.mp4" -t 6 -map 0:v -map 0:a:0 -c copy -metadata title="Stand-in: the ClearKey channel of canales.m3u, unencrypted" \
  -f dash -single_file 1 -seg_duration 2 "$out/dash/cine.mpd"
ffmpeg -y -v error -i "$out/clip.mp4" -t 4 -map 0:v -map 0:a:0 -c copy -movflags +faststart "$dlna/Peliculas/El viaje.mp4"
for file in "Peliculas/Noche de estreno" "Series/Temporada 1/Capitulo 1" "Series/Temporada 1/Capitulo 2"; do
  cp "$dlna/Peliculas/El viaje.mp4" "$dlna/$file.mp4"
done
ffmpeg -y -v error -f lavfi -i sine=frequency=440:sample_rate=16000 -t 4 -c:a libmp3lame -ac 1 -b:a 8k "$dlna/Musica/Tema.mp3"

// Draws one series of runningData.getRunningData(), [km, value] pairs, into the canvas #c.
function drawSeries(key, color) {
  var pts = [];
  try {
    pts = JSON.parse(window.runningData.getRunningData())[key] || [];
  } catch (e) {
  }
  var c = document.getElementById('c');
  var r = window.devicePixelRatio || 1;
  var w = c.clientWidth, h = c.clientHeight;
  c.width = w * r;
  c.height = h * r;
  var g = c.getContext('2d');
  g.scale(r, r);
  var L = 36, B = 20, T = 8, R = 10;
  g.strokeStyle = '#ccc';
  g.fillStyle = '#888';
  g.font = '10px sans-serif';
  g.beginPath();
  g.moveTo(L, T);
  g.lineTo(L, h - B);
  g.lineTo(w - R, h - B);
  g.stroke();
  if (!pts.length) {
    g.fillText('暂无数据', w / 2 - 20, h / 2);
    return;
  }
  var x0 = pts[0][0], x1 = pts[0][0], y0 = pts[0][1], y1 = pts[0][1];
  for (var i = 1; i < pts.length; i++) {
    x0 = Math.min(x0, pts[i][0]); x1 = Math.max(x1, pts[i][0]);
    y0 = Math.min(y0, pts[i][1]); y1 = Math.max(y1, pts[i][1]);
  }
  if (x1 == x0) x1 = x0 + 1;
  if (y1 == y0) { y1 = y0 + 1; y0 = y0 - 1; }
  function X(v) { return L + (v - x0) / (x1 - x0) * (w - L - R); }
  function Y(v) { return h - B - (v - y0) / (y1 - y0) * (h - B - T); }
  g.fillText(y1.toFixed(1), 2, T + 8);
  g.fillText(y0.toFixed(1), 2, h - B);
  g.fillText(x0.toFixed(2) + 'km', L, h - 6);
  g.fillText(x1.toFixed(2) + 'km', w - R - 44, h - 6);
  g.strokeStyle = color;
  g.lineWidth = 2;
  g.beginPath();
  for (var j = 0; j < pts.length; j++) {
    if (j == 0) g.moveTo(X(pts[j][0]), Y(pts[j][1])); else g.lineTo(X(pts[j][0]), Y(pts[j][1]));
  }
  g.stroke();
}

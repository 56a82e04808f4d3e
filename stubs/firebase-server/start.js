// Stand-in for the game's question database (a game's server can't be had here): firebase-server, which
// speaks the database's protocol, serves a data file on 127.0.0.1, and the same port serves the logos in
// logos/ over plain http. Usage: node start.js <port> <data file>
const fs = require('fs');
const http = require('http');
const path = require('path');
const FirebaseServer = require('firebase-server');

const port = Number(process.argv[2]);
const data = JSON.parse(fs.readFileSync(process.argv[3], 'utf8'));
const server = http.createServer((req, res) => {
  fs.readFile(path.join(__dirname, 'logos', path.basename(req.url)), (err, png) => {
    res.writeHead(err ? 404 : 200, {'Content-Type': 'image/png'});
    res.end(png);
  });
});
server.listen(port, '127.0.0.1', () => new FirebaseServer({server}, 'localhost:' + port, data));

// Stand-in for the outside web services of Repeater Reader: the BrandMeister API, the call list,
// the reflector registry, the author's service hosts, the Telegram Bot API, Kodi, LaMetric, an own
// web API and the socket.io feed. It is no copy of any of them: it answers on 127.0.0.1:80 (http)
// and 127.0.0.1:443 (https, with a self-signed certificate made at start) from the data files
// under a data folder, and appends every request to a request log.
//
// usage: node stand-in.js DATA_DIR RUN_DIR
//   DATA_DIR  a GET of http(s)://HOST/PATH?QUERY is answered with DATA_DIR/HOST/PATH/QUERY
//             (PATH without its trailing "/", QUERY "_" when there is none); 404 when it is missing
//   RUN_DIR   gets cert.pem and key.pem, and requests.log: one JSON line a request
//             {"method":..., "url":..., "body":...}
'use strict';
const fs = require('fs');
const path = require('path');
const http = require('http');
const https = require('https');
const { execFileSync } = require('child_process');

const dataDir = path.resolve(process.argv[2] || path.join(__dirname, 'data'));
const runDir = path.resolve(process.argv[3] || '.stand-in');
const httpsHosts = ['ham-digital.org', 'api.telegram.org'];
fs.mkdirSync(runDir, { recursive: true });
const logFile = path.join(runDir, 'requests.log');
const certFile = path.join(runDir, 'cert.pem');
const keyFile = path.join(runDir, 'key.pem');

if (!fs.existsSync(certFile)) {
	execFileSync('openssl', ['req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '365',
		'-keyout', keyFile, '-out', certFile, '-subj', '/CN=repeaterreader-stand-in',
		'-addext', 'subjectAltName=' + httpsHosts.map((h) => 'DNS:' + h).join(',')], { stdio: 'ignore' });
}

// the file that answers a GET, or null when the data folder has none
function dataFile(host, url) {
	const pathname = decodeURIComponent(url.pathname).replace(/\/+$/, '');
	const file = path.join(dataDir, host, pathname, url.search ? url.search.substring(1) : '_');
	if (!file.startsWith(dataDir + path.sep) || !fs.existsSync(file) || !fs.statSync(file).isFile()) {
		return null;
	}
	return file;
}

function handle(scheme, req, res) {
	const chunks = [];
	req.on('data', (c) => chunks.push(c));
	req.on('end', () => {
		const host = (req.headers.host || 'localhost').replace(/:\d+$/, '');
		const url = new URL(req.url, scheme + '://' + host);
		const body = Buffer.concat(chunks).toString('utf8');
		fs.appendFileSync(logFile, JSON.stringify({ method: req.method, url: url.href, body: body }) + '\n');
		const file = req.method === 'GET' ? dataFile(host, url) : null;
		if (file === null) {
			res.writeHead(404, { 'Content-Type': 'text/plain' });
			res.end('not found\n');
			return;
		}
		const content = fs.readFileSync(file);
		const json = /^\s*[[{]/.test(content.toString('utf8'));
		res.writeHead(200, { 'Content-Type': json ? 'application/json' : 'text/plain' });
		res.end(content);
	});
}

http.createServer((req, res) => handle('http', req, res)).listen(80, '127.0.0.1');
https.createServer({ key: fs.readFileSync(keyFile), cert: fs.readFileSync(certFile) },
	(req, res) => handle('https', req, res)).listen(443, '127.0.0.1', () => console.log('stand-in ready'));

// Stand-in for the outside web services of Repeater Reader: the BrandMeister API, the call list,
// the reflector registry, the author's service hosts, the Telegram Bot API, Kodi, LaMetric, an own
// web API and the socket.io feed. It is no copy of any of them: it answers on 127.0.0.1:80 and :8080 (http)
// and 127.0.0.1:443 (https, with a self-signed certificate made at start) from the data files
// under a data folder, and appends every request to a request log.
//
// usage: node stand-in.js DATA_DIR RUN_DIR
//   DATA_DIR  a GET of http(s)://HOST/PATH?QUERY is answered with DATA_DIR/HOST/PATH/QUERY
//             (PATH without its trailing "/", QUERY "_" when there is none); 404 when it is missing
//   RUN_DIR   gets cert.pem and key.pem, and requests.log: one JSON line a request
//             {"method":..., "url":..., "body":..., "form": {multipart fields}, "authorization":...}
// A few answers are made rather than read (see handlers): the API key service, the web API write
// scripts, Kodi and LaMetric (also on 127.0.0.1:8080), the Telegram Bot API, and the socket.io
// feed (npm's socket.io, installed by stand-ins.sh), to which a POST of a message to /socket.io-feed
// is emitted.
'use strict';
const fs = require('fs');
const path = require('path');
const http = require('http');
const https = require('https');
const { execFileSync } = require('child_process');

const dataDir = path.resolve(process.argv[2] || path.join(__dirname, 'data'));
const runDir = path.resolve(process.argv[3] || '.stand-in');
const httpsHosts = ['ham-digital.org', 'api.telegram.org', 'www.service.example', 'www.repeaterservice.example'];
fs.mkdirSync(runDir, { recursive: true });
const logFile = path.join(runDir, 'requests.log');
const certFile = path.join(runDir, 'cert.pem');
const keyFile = path.join(runDir, 'key.pem');

// made anew at every start, so that it names the hosts of this list
execFileSync('openssl', ['req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '365',
	'-keyout', keyFile, '-out', certFile, '-subj', '/CN=repeaterreader-stand-in',
	'-addext', 'subjectAltName=' + httpsHosts.map((h) => 'DNS:' + h).join(',')], { stdio: 'ignore' });

// the file that answers a GET, or null when the data folder has none
function dataFile(host, url) {
	const pathname = decodeURIComponent(url.pathname).replace(/\/+$/, '');
	const file = path.join(dataDir, host, pathname, url.search ? url.search.substring(1) : '_');
	if (!file.startsWith(dataDir + path.sep) || !fs.existsSync(file) || !fs.statSync(file).isFile()) {
		return null;
	}
	return file;
}

// multipart/form-data fields as an object, for the request log
function formFields(req, body) {
	const m = /boundary=(.+)$/.exec(req.headers['content-type'] || '');
	if (!m) {
		return undefined;
	}
	const fields = {};
	for (const part of body.split('--' + m[1])) {
		const f = /name="([^"]+)"[^]*?\r\n\r\n([^]*)\r\n$/.exec(part);
		if (f) {
			fields[f[1]] = f[2];
		}
	}
	return fields;
}

// answers that are made, not read from the data folder: [method, test(host, url), answer]
const handlers = [
	// the author's service: a new API key at every call
	['GET', (host, url) => host === 'www.service.example' && url.pathname === '/service/rr_create_hash.php',
		() => json({ Event: 'Hash created', Hash: randomHex(32), HashS: randomHex(16) })],
	// the service's write URL and an own web API on this machine: what a plain write script answers
	['POST', (host, url) => (host === 'www.repeaterservice.example' && url.pathname === '/service/write08154711.php')
		|| (host === '127.0.0.1' && url.pathname.endsWith('.php')), () => [200, 'text/html', '']],
	// Kodi's JSON-RPC and LaMetric's local device API
	['POST', (host, url) => url.pathname === '/jsonrpc', (body) => json({ id: JSON.parse(body).id, jsonrpc: '2.0', result: 'OK' })],
	['POST', (host, url) => url.pathname === '/api/v2/device/notifications', () => json({ success: { id: String(++notifications) } })],
	// what a tester posts to /socket.io-feed (an lh or gps message) goes out on the feed, in the
	// feed's {"topic":..., "payload": "<message>"} envelope
	['POST', (host, url) => url.pathname === '/socket.io-feed', (body) => {
		feed.emit('mqtt', { topic: 'LH', payload: body });
		return [200, 'text/plain', 'emitted to ' + feed.engine.clientsCount + ' clients\n'];
	}],
	// the Telegram Bot API: messages and locations sent are answered with a message id; getUpdates
	// answers, from the offset asked, the updates queued in RUN_DIR/telegram-updates.json (one
	// JSON update a line)
	['GET', (host, url) => host === 'api.telegram.org' && /^\/bot[^/]*\/send(Message|Location)$/.test(url.pathname),
		(body, url) => json({ ok: true, result: Object.assign({ message_id: ++notifications,
			chat: { id: Number(url.searchParams.get('chat_id')) } }, Object.fromEntries(url.searchParams)) })],
	['GET', (host, url) => host === 'api.telegram.org' && /^\/bot[^/]*\/getUpdates$/.test(url.pathname), (body, url) => {
		const file = path.join(runDir, 'telegram-updates.json');
		const queued = fs.existsSync(file) ? fs.readFileSync(file, 'utf8').split('\n').filter((l) => l.trim()).map(JSON.parse) : [];
		const offset = Number(url.searchParams.get('offset') || 0);
		return json({ ok: true, result: queued.filter((u) => u.update_id >= offset) });
	}],
];
let notifications = 0;

function json(value) {
	return [200, 'application/json', JSON.stringify(value)];
}

function randomHex(length) {
	return require('crypto').randomBytes(length / 2).toString('hex');
}

function handle(scheme, req, res) {
	const chunks = [];
	req.on('data', (c) => chunks.push(c));
	req.on('end', () => {
		const url = new URL(req.url, scheme + '://' + (req.headers.host || 'localhost'));
		const host = url.hostname;
		const body = Buffer.concat(chunks).toString('utf8');
		fs.appendFileSync(logFile, JSON.stringify({ method: req.method, url: url.href, body: body,
			form: formFields(req, body), authorization: req.headers.authorization }) + '\n');
		const handler = handlers.find((h) => h[0] === req.method && h[1](host, url));
		if (handler) {
			const [status, type, content] = handler[2](body, url);
			res.writeHead(status, { 'Content-Type': type });
			res.end(content);
			return;
		}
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

const web = (req, res) => handle('http', req, res);
const feedServer = http.createServer(web);
feedServer.listen(80, '127.0.0.1');
// the BrandMeister last-heard feed: socket.io on http://api.brandmeister.network/lh/socket.io
const feed = new (require('socket.io').Server)(feedServer, { path: '/lh/socket.io' });
// Kodi and LaMetric listen on 8080
http.createServer(web).listen(8080, '127.0.0.1');
https.createServer({ key: fs.readFileSync(keyFile), cert: fs.readFileSync(certFile) },
	(req, res) => handle('https', req, res)).listen(443, '127.0.0.1', () => console.log('stand-in ready'));

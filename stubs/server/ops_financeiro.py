"""Menu, residents' data, boletos, debts, statements, expenses with their scans, documents,
service providers, and the card gateway stand-in (WorkPay).

Seed dates are offsets from today (data/financeiro.json): charges and documents in days, statements
and expenses in months, so the same amounts come out on any day. Charges overdue pay a 2% fine,
1% a month of interest pro rata die and 0.3% of correction per whole month overdue.
"""
import base64, datetime, re
from decimal import Decimal, ROUND_HALF_UP
from html import unescape
from urllib.parse import urlparse, parse_qs
from xml.sax.saxutils import escape
from server import FMT, cifrada, el, erro, hoje, next_id, png, record, retorno

MESES = ['Janeiro', 'Fevereiro', 'Março', 'Abril', 'Maio', 'Junho', 'Julho', 'Agosto', 'Setembro',
         'Outubro', 'Novembro', 'Dezembro']
BANCO = '2379'  # bank 237, currency 9
SO_SINDICO = 'Acesso restrito ao síndico'


def dia(offset):
    return hoje() + datetime.timedelta(days=offset)


def mes(offset):
    """(year, month) offset months from this one."""
    n = hoje().year * 12 + hoje().month - 1 + offset
    return n // 12, n % 12 + 1


def dinheiro(value):
    return Decimal(value).quantize(Decimal('0.01'), ROUND_HALF_UP)


def brl(value):
    """1234.5 -> 1.234,50 (for the statement's HTML)."""
    return '{:,.2f}'.format(value).replace(',', '_').replace('.', ',').replace('_', '.')


def encargos(valor, vencimento):
    """(multa, juros, correcao, total) of a charge today."""
    valor = dinheiro(valor)
    dias = (hoje() - vencimento).days
    if dias <= 0:
        return Decimal('0.00'), Decimal('0.00'), Decimal('0.00'), valor
    multa = dinheiro(valor * Decimal('0.02'))
    juros = dinheiro(valor * Decimal('0.01') * dias / 30)
    correcao = dinheiro(valor * Decimal('0.003') * (dias // 30))
    return multa, juros, correcao, valor + multa + juros + correcao


def unidade(state, id_usuario):
    return next(u for u in state['fin_unidades'] if u['id_usuario'] == id_usuario)


def sindico_pedido(user, params):
    """True for a síndico asking the whole building; None when a resident asks it."""
    if params.get('sSindico', '').strip() != '1':
        return False
    return True if user.get('sindico') else None


# ---------------------------------------------------------------- menu and residents' data

def carrega_menu(state, user, params):
    comuns = {'moradorNome': user['nome'], 'edificioNome': state['edificio']['nome'],
              'showPgtoCartao': unidade(state, user['id_usuario'])['pgto_cartao'], 'id_usuario': user['id_usuario']}
    grupos = (state['fin_menu']['sindico'] if user.get('sindico') else []) + state['fin_menu']['morador']
    partes = []
    for grupo in grupos:
        subgrupos = ''.join(record('subgrupo', dict(id_menu=s['id_menu'], titulo=s['titulo'], **comuns))
                            for s in grupo['subgrupo'])
        partes.append('<grupo>%s%s%s</grupo>' % (el('id_menu', grupo['id_menu']), el('titulo', grupo['titulo']),
                                                 ''.join(el(k, v) for k, v in comuns.items()) + subgrupos))
    return retorno(*partes)


def carrega_meus_dados(state, user, params):
    todos = sindico_pedido(user, params)
    if todos is None:
        return erro(SO_SINDICO)
    if not todos:
        u = unidade(state, user['id_usuario'])
        campos = ['id_usuario', 'tipo', 'apto', 'bloco', 'nome', 'mora_ende', 'mora_cida', 'mora_cep', 'mora_uf',
                  'mora_bair', 'mora_ac', 'mora_fonec', 'mora_celu', 'mora_foner', 'mora_mail', 'mora_doc',
                  'mora_rg', 'login', 'vcto_df', 'vcto_du']
        return retorno(record('meusDados', {k: u[k] for k in campos}))
    return retorno(*[record('meusDados', {
        'id_usuario': u['id_usuario'], 'unidade': '%s-%s' % (u['bloco'], u['apto']), 'proprietario': u['nome'],
        'endereco': u['mora_ende'], 'mora_cida': u['mora_cida'], 'mora_cep': u['mora_cep'],
        'mora_celu': u['mora_celu'], 'mail': u['mora_mail']}) for u in state['fin_unidades']])


# ---------------------------------------------------------------- boletos and debts

def vencimento(cobranca):
    return dia(cobranca['dias'])


def mod10(numero):
    soma = 0
    for i, d in enumerate(reversed(numero)):
        p = int(d) * (2 if i % 2 == 0 else 1)
        soma += p // 10 + p % 10
    return str((10 - soma % 10) % 10)


def mod11(numero):
    soma = sum(int(d) * (2 + i % 8) for i, d in enumerate(reversed(numero)))
    dv = 11 - soma % 11
    return '1' if dv in (0, 1, 10, 11) else str(dv)


def codigo_barras(cobranca):
    """(barra with 44 digits, linha digitável with 54 characters) of a charge."""
    fator = (vencimento(cobranca) - datetime.date(1997, 10, 7)).days
    while fator > 9999:  # the factor restarts at 1000 every 9000 days
        fator -= 9000
    valor = '%04d%010d' % (fator, int(dinheiro(cobranca['valor']) * 100))
    livre = '3381' + '09' + '%011d' % int(cobranca['id_bureau']) + '0045678' + '0'
    barra = BANCO + mod11(BANCO + valor + livre) + valor + livre
    c1 = BANCO + livre[:5]
    c2, c3 = livre[5:15], livre[15:]
    c1, c2, c3 = c1 + mod10(c1), c2 + mod10(c2), c3 + mod10(c3)
    linha = '%s.%s %s.%s %s.%s %s %s' % (c1[:5], c1[5:], c2[:5], c2[5:], c3[:5], c3[5:], barra[4], valor)
    return barra, linha


def cobrancas(state, id_usuario=None, vencidas=False):
    return [c for c in state['fin_cobrancas'] if (id_usuario is None or c['id_usuario'] == id_usuario)
            and not c.get('paga') and (not vencidas or vencimento(c) < hoje())]


def carrega_boletos(state, user, params):
    u = unidade(state, user['id_usuario'])
    ed = state['edificio']
    partes = []
    for c in cobrancas(state, user['id_usuario']):
        venc = vencimento(c)
        barra, linha = codigo_barras(c)
        partes.append(record('boletos', {
            'id_bureau': c['id_bureau'], 'id_usuario': c['id_usuario'],
            'lin1': '%s - referente a %s' % (c['tipo'], venc.strftime('%m/%Y')),
            'lin2': 'Unidade %s-%s - %s' % (u['bloco'], u['apto'], u['nome']),
            'lin3': 'Após o vencimento cobrar multa de 2% e juros de 1% ao mês',
            'lin4': 'Não receber após 60 dias do vencimento',
            'lin5': '%s - CNPJ %s' % (ed['nome'], ed['cnpj']),
            'saca2': u['nome'], 'mesano': venc.strftime('%m/%Y'), 'valor': dinheiro(c['valor']),
            'dt_vcto': venc.strftime(FMT), 'lin_dig': linha, 'chaveWorkPay': state['fin_workpay']['chave'],
            'edificio_codigo': ed['codigo'], 'edificio_nome': ed['nome'], 'edificio_endereco': ed['endereco'],
            'edificio_bairro': ed['bairro'], 'edificio_cep': ed['cep'], 'edificio_cidade': ed['cidade'],
            'edificio_uf': ed['uf'], 'edificio_cnpj': ed['cnpj'], 'mora_doc': u['mora_doc'], 'tipo': u['tipo'],
            'mora_ende': u['mora_ende'], 'mora_bair': u['mora_bair'], 'mora_cep': u['mora_cep'],
            'mora_cida': u['mora_cida'], 'mora_uf': u['mora_uf'], 'mora_mail': u['mora_mail'], 'barra': barra}))
    return retorno(*partes)


def carrega_boleto_atualizado(state, user, params):
    c = next((c for c in cobrancas(state, user['id_usuario']) if c['id_bureau'] == params.get('sId_bureau', '').strip()),
             None)
    if c is None:
        return erro('Boleto não encontrado')
    total = encargos(c['valor'], vencimento(c))[3]
    return retorno(record('boleto', {'id_bureau': c['id_bureau'], 'valor': dinheiro(c['valor']), 'total': total}))


def carrega_debitos(state, user, params):
    todos = sindico_pedido(user, params)
    if todos is None:
        return erro(SO_SINDICO)
    partes = []
    for c in cobrancas(state, None if todos else user['id_usuario'], vencidas=True):
        venc = vencimento(c)
        multa, juros, correcao, total = encargos(c['valor'], venc)
        comum = {'calculo': hoje().strftime(FMT), 'mesano': venc.strftime('%m/%Y'), 'vencimento': venc.strftime(FMT)}
        valores = [dinheiro(c['valor']), multa, juros, correcao, total]
        if todos:
            u = unidade(state, c['id_usuario'])
            partes.append(record('devedores', dict({'unidade': '%s-%s' % (u['bloco'], u['apto']), 'tipo': c['tipo']},
                                                   **comum, **dict(zip(['valorDevido', 'multa', 'juros', 'correcao',
                                                                        'valorTotal'], valores)))))
        else:
            partes.append(record('devedores', dict({'id_usuario': c['id_usuario']}, **comum,
                                                   **dict(zip(['valor_devido', 'multa', 'juros', 'correcao',
                                                               'valor_total'], valores)))))
    return retorno(*partes)


# ---------------------------------------------------------------- statements and expenses

def meses(state):
    """Month offsets with data, newest first."""
    return sorted({d['mes'] for d in state['fin_despesas']} | {r['mes'] for r in state['fin_receitas']}, reverse=True)


def mes_ordem(offset):
    return '%04d%02d' % mes(offset)


def mes_nome(offset):
    ano, m = mes(offset)
    return '%s/%d' % (MESES[m - 1], ano)


def despesas_do_mes(state, offset):
    return sorted((d for d in state['fin_despesas'] if d['mes'] == offset), key=lambda d: (int(d['grupo']), d['conta']))


def total(linhas):
    return sum((dinheiro(x['valor']) for x in linhas), Decimal('0.00'))


def carrega_mesano_demonstrativo(state, user, params):
    ofs = meses(state)
    return retorno(*[record('mesanoDemonstrativo', {'id_demonstrativo': mes_ordem(o), 'mes': mes_nome(o),
                                                    'mesOrdem': mes_ordem(o), 'atual': '1' if o == ofs[0] else '0'})
                     for o in ofs])


def carrega_demonstrativo(state, user, params):
    ofs = [o for o in meses(state) if mes_ordem(o) == params.get('sDemonstrativo', '').strip()]
    if not ofs:
        return ''
    saldo = dinheiro(state['fin_saldo_inicial'])
    for o in sorted(meses(state)):
        receitas = [r for r in state['fin_receitas'] if r['mes'] == o]
        despesas = despesas_do_mes(state, o)
        anterior, saldo = saldo, saldo + total(receitas) - total(despesas)
        if o == ofs[0]:
            break
    linha = "<tr><td>%s</td><td align='right'>%s</td></tr>"
    titulo = "<tr><td colspan='2' style='background-color:lightgray;font-weight:bold'>%s</td></tr>"
    html = ["<html><head><meta charset='utf-8'></head><body style='font-family:sans-serif;font-size:12px'>",
            "<h3>%s</h3><p>CNPJ %s<br>Demonstrativo de receitas e despesas - %s</p>"
            % (state['edificio']['nome'], state['edificio']['cnpj'], mes_nome(ofs[0])),
            "<table border='1' cellspacing='0' cellpadding='3'>",
            linha % ('<b>Saldo anterior</b>', brl(anterior)), titulo % 'Receitas']
    html += [linha % (r['historico'], brl(dinheiro(r['valor']))) for r in receitas]
    html.append(linha % ('<b>Total de receitas</b>', brl(total(receitas))))
    html.append(titulo % 'Despesas')
    grupo = None
    for d in despesas:
        if d['grupo'] != grupo:
            grupo = d['grupo']
            html.append(linha % ('<i>%s</i>' % d['nome_Grupo'],
                                 brl(total(x for x in despesas if x['grupo'] == grupo))))
        html.append(linha % ('&nbsp;&nbsp;' + d['historico'], brl(dinheiro(d['valor']))))
    html.append(linha % ('<b>Total de despesas</b>', brl(total(despesas))))
    html.append(linha % ('<b>Saldo final</b>', brl(saldo)))
    html.append('</table></body></html>')
    return ''.join(html).replace("'", '!')


def carrega_mesano_despesas(state, user, params):
    ofs = meses(state)
    return retorno(*[record('mesanoDespesa', {'mes': mes_nome(o), 'mesOrdem': mes_ordem(o),
                                              'atual': '1' if o == ofs[0] else '0'}) for o in ofs])


def carrega_despesas(state, user, params):
    ofs = [o for o in meses(state) if mes_ordem(o) == params.get('sMesano', '').strip()]
    despesas = despesas_do_mes(state, ofs[0]) if ofs else []
    geral = total(despesas)
    partes = []
    for d in despesas:
        do_grupo = total(x for x in despesas if x['grupo'] == d['grupo'])
        scans = [m for m in state['fin_mobiscan'] if m['id_despesa'] == d['id_despesa']]
        partes.append(record('mesanoDespesa', {
            'grupo': d['grupo'], 'conta': d['conta'], 'nome_Grupo': d['nome_Grupo'], 'historico': d['historico'],
            'valor': brl(dinheiro(d['valor'])), 'totalGrupo': brl(do_grupo),
            'percentual': str(dinheiro(do_grupo * 100 / geral)).replace('.', ','), 'totalGeral': brl(geral),
            'id_documento': scans[0]['id_doc'] if scans else '0', 'id_despesa': d['id_despesa'],
            'mobiscan': '1' if scans else '0'}))
    return retorno(*partes)


def carrega_imagens_mobiscan(state, user, params):
    id_serv = params.get('sId_serv', '').strip()
    return retorno(*[record('mobiscan', {'id_serv': m['id_despesa'], 'id_doc': m['id_doc'], 'descricao': m['descricao'],
                                         'thumb2': base64.b64encode(png(m['cor'], 24, 24)).decode()})
                     for m in state['fin_mobiscan'] if m['id_despesa'] == id_serv])


def abrir_imagem(state, handler, body):
    """GET /app/documento/documentoAbrirMobile.aspx?id=N: the scanned image."""
    if not cifrada(handler):
        return 403, 'text/plain', 'https required'
    id_doc = (parse_qs(urlparse(handler.path).query).get('id') or [''])[0].strip()
    m = next((m for m in state['fin_mobiscan'] if m['id_doc'] == id_doc), None)
    if m is None:
        return 404, 'text/plain', 'documento não encontrado'
    return 200, 'image/png', png(m['cor'], 160, 120)


# ---------------------------------------------------------------- documents and providers

def carrega_documentos(state, user, params):
    todos = sindico_pedido(user, params)
    if todos is None:
        return erro(SO_SINDICO)
    docs = sorted((d for d in state['fin_documentos'] if todos or not d['restrito']), key=lambda d: -d['dias'])
    return retorno(*[record('documento', {'id_arquivo': d['id_arquivo'], 'id_tipoArquivo': d['id_tipoArquivo'],
                                          'descricaoTipo': d['descricaoTipo'], 'nome': d['nome'],
                                          'dataehora': '%s %s' % (dia(d['dias']).strftime(FMT), d['hora'])})
                     for d in docs])


def baixar_documento(state, handler, body):
    """GET /app/Documento/documentoBaixar.aspx?&id=N: the document, a one-page PDF with its name."""
    if not cifrada(handler):
        return 403, 'text/plain', 'https required'
    id_arquivo = (parse_qs(urlparse(handler.path).query).get('id') or [''])[0].strip()
    d = next((d for d in state['fin_documentos'] if d['id_arquivo'] == id_arquivo), None)
    if d is None:
        return 404, 'text/plain', 'documento não encontrado'
    texto = d['nome'].replace('\\', '\\\\').replace('(', '\\(').replace(')', '\\)').encode('cp1252')
    conteudo = b'BT /F1 14 Tf 50 780 Td (' + texto + b') Tj ET'
    objetos = [b'<< /Type /Catalog /Pages 2 0 R >>', b'<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
               b'<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R '
               b'/Resources << /Font << /F1 5 0 R >> >> >>',
               b'<< /Length %d >>\nstream\n%s\nendstream' % (len(conteudo), conteudo),
               b'<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>']
    pdf, offsets = b'%PDF-1.4\n', []
    for n, obj in enumerate(objetos, 1):
        offsets.append(len(pdf))
        pdf += b'%d 0 obj\n%s\nendobj\n' % (n, obj)
    xref = len(pdf)
    pdf += b'xref\n0 %d\n0000000000 65535 f \n' % (len(objetos) + 1) + b''.join(b'%010d 00000 n \n' % o for o in offsets)
    pdf += b'trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n' % (len(objetos) + 1, xref)
    return 200, 'application/pdf', pdf


def carrega_prestador(state, user, params):
    return retorno(*[record('prestador', p) for p in state['fin_prestadores']])


# ---------------------------------------------------------------- card gateway stand-in

def campos(body):
    """Every <name>text</name> of an XML body, whatever its root."""
    try:
        text = body.decode('utf-8')
    except UnicodeDecodeError:
        text = body.decode('latin-1')
    return {k: unescape(v).strip() for k, v in re.findall(r'<(\w+)>([^<]*)</\1>', text)}


def gateway(*parts):
    inner = retorno(*parts)
    return 200, 'application/xml; charset=utf-8', ('<?xml version="1.0" encoding="utf-8"?><ArrayOfString>'
                                                   '<string>%s</string></ArrayOfString>' % escape(inner))


def comprovante(pedido):
    return [el(k, pedido['comprovante'][k]) for k in ['id_pedido', 'valor_cobrado', 'descricao_fatura', 'id_cedente',
                                                        'nsu', 'numeroAutorizacao', 'documento', 'mascara', 'data',
                                                        'nome_pagador', 'forma_pagamento']]


def solicita_omp(state, handler, body):
    f = campos(body)
    pago = next((p for p in state['fin_pedidos'] if p['barra'] == f.get('barra') and p.get('comprovante')), None)
    if pago:
        return gateway(el('status', '2'), el('mensagem', 'Boleto já pago'), *comprovante(pago))
    try:
        valor = dinheiro(f.get('total', '').replace(',', '.'))
    except ArithmeticError:
        valor = Decimal('0')
    if valor <= 0 or f.get('chaveWorkPay') != state['fin_workpay']['chave']:
        return gateway(el('status', '0'), el('mensagem', 'Dados do pedido inválidos'))
    wp = state['fin_workpay']
    n = max(1, min(wp['max_parcelas'], int(valor // dinheiro(wp['parcela_minima']))))
    pedido = {'id_pedido': str(max(next_id(state['fin_pedidos'], 'id_pedido'), 70001)), 'barra': f.get('barra', ''),
              'valor': str(valor), 'parcelas': n, 'nome': f.get('saca2', ''), 'cpf': f.get('mora_doc', '')}
    state['fin_pedidos'].append(pedido)
    complemento = ' '.join('%s %s' % (k.capitalize(), f[k]) for k in ['apto', 'bloco'] if f.get(k) not in (None, '', 'null'))
    pagador = {'nome_completo': pedido['nome'], 'cpf': pedido['cpf'], 'email': f.get('mora_mail', ''),
               'endereco': f.get('mora_ende', ''), 'complemento': complemento, 'bairro': f.get('mora_bair', ''),
               'cidade': f.get('mora_cida', ''), 'estado': f.get('mora_uf', ''), 'cep': f.get('mora_cep', ''),
               'celular': ''}
    parcelas = ''.join(record('parcela', {'nr': i, 'valor_parcela': dinheiro(valor / i)}) for i in range(1, n + 1))
    return gateway(el('status', '1'), el('mensagem', 'Pedido gerado'), el('id_pedido', pedido['id_pedido']),
                   el('valor_original', valor), record('pagador', pagador), '<valores>%s</valores>' % parcelas)


def confirma_pagamento(state, handler, body):
    f = campos(body)
    pedido = next((p for p in state['fin_pedidos'] if p['id_pedido'] == f.get('id_pedido')), None)
    if pedido is None or pedido.get('comprovante'):
        return gateway(el('status', '0'), el('mensagem', 'Pedido não encontrado ou já pago'))
    if not state.get('gateway_approve'):
        return gateway(el('status', '0'), el('mensagem', 'Transação não autorizada pela operadora do cartão.'))
    nr = f.get('nr_parcelas', '')
    cartao = re.sub(r'\D', '', f.get('cartao_numero', ''))
    if not nr.isdigit() or not 1 <= int(nr) <= pedido['parcelas'] or len(cartao) != 16:
        return gateway(el('status', '0'), el('mensagem', 'Dados do cartão ou parcelamento inválidos.'))
    n = int(pedido['id_pedido'])
    pedido['comprovante'] = {
        'id_pedido': pedido['id_pedido'], 'valor_cobrado': pedido['valor'],
        'descricao_fatura': state['fin_workpay']['fatura'], 'id_cedente': state['fin_workpay']['id_cedente'],
        'nsu': '%09d' % (n * 37), 'numeroAutorizacao': '%06d' % (n * 7919 % 1000000),
        'documento': f.get('pagador_cpf') or pedido['cpf'], 'mascara': cartao[:6] + '******' + cartao[-4:],
        'data': datetime.datetime.now().strftime('%d/%m/%Y %H:%M:%S'),
        'nome_pagador': f.get('pagador_nome') or pedido['nome'],
        'forma_pagamento': 'Crédito à vista' if nr == '1' else 'Crédito parcelado em %sx' % nr}
    for c in cobrancas(state):
        if codigo_barras(c)[0] == pedido['barra']:
            c['paga'] = True
    return gateway(el('status', '1'), el('mensagem', 'Pagamento aprovado'), *comprovante(pedido))


OPS = {
    'appCarregaMenu': carrega_menu,
    'appCarregaMeusDados': carrega_meus_dados,
    'appCarregaBoletos': carrega_boletos,
    'appCarregaBoletoAtualizado': carrega_boleto_atualizado,
    'appCarregaDebitos': carrega_debitos,
    'appCarregaMesanoDemonstrativo': carrega_mesano_demonstrativo,
    'appCarregaDemonstrativo': carrega_demonstrativo,
    'appCarregaMesanoDespesas': carrega_mesano_despesas,
    'appCarregaDespesas': carrega_despesas,
    'appCarregaImagensMobiscan': carrega_imagens_mobiscan,
    'appCarregaDocumentos': carrega_documentos,
    'appCarregaPrestador': carrega_prestador,
}

ROUTES = [
    ('GET', '/app/documento/documentoAbrirMobile.aspx', abrir_imagem),
    ('GET', '/app/Documento/documentoBaixar.aspx', baixar_documento),
    ('POST', '/api/solicitaOMP', solicita_omp),
    ('POST', '/api/confirmaPagamento', confirma_pagamento),
]
